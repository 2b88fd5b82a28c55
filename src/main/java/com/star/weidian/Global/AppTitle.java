/*
 * Custom title bar that inflates global_app_title into itself and makes its return button open
 * ReturnCenter. Only a three-argument constructor is declared.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.weidian.R;

/**
 * 自定义 APP 标题栏
 */
public class AppTitle extends LinearLayout {

    public AppTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the inflated children directly into this LinearLayout.
        View localView = LayoutInflater.from(getContext())
                .inflate(R.layout.global_app_title, this);
        TextView titleView = (TextView) localView.findViewById(R.id.TitleTV);
        Button localBT = (Button) localView.findViewById(R.id.ReturnBT);
        localBT.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Uses the clicked view's context, so ReturnCenter is started from whichever
                // screen hosts this bar.
                Intent intent = new Intent(v.getContext(),
                        ReturnCenter.class);
                v.getContext().startActivity(intent);
            }
        });
    }
}
