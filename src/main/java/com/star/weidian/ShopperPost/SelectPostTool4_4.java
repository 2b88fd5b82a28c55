/*
 * Shows the shopperpost_select_post_tool4_4 layout and nothing more; it reads no extras and wires
 * no controls.
 */
package com.star.weidian.ShopperPost;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.star.weidian.R;

public class SelectPostTool4_4 extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopperpost_select_post_tool4_4);





    }

}
