/*
 * Screen that only sets delivererinfo_change_head as its content; it reads no data and attaches no
 * listeners.
 */
package com.star.weidian.DelivererInfo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.star.weidian.R;

public class DelivererChangeHead extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivererinfo_change_head);


    }
}
