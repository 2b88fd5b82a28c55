/*
 * Shows the all-deliverers layout and nothing else, with no top bar, login check or data loading.
 */
package com.star.weidian.ManagerDeliverer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.star.weidian.R;

public class ManagerAllDeliverer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerdeliverer_all_deliverer);
    }
}
