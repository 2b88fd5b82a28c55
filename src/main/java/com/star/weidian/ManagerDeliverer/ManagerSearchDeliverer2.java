/*
 * Screen that only shows the managerdeliverer_search_deliverer2 layout, with no handlers or state
 * of its own.
 */
package com.star.weidian.ManagerDeliverer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.star.weidian.R;

public class ManagerSearchDeliverer2 extends AppCompatActivity {

    @Override
    protected void onCreate (Bundle savedInstanceStata){
        super.onCreate(savedInstanceStata);
        setContentView(R.layout.managerdeliverer_search_deliverer2);
    }
}
