/*
 * Sets its own layout and reads the store name and coordinates from the Intent extras into locals;
 * when no extras were sent, getExtras returns null and onCreate throws.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.star.weidian.R;

public class ShowMapGoogle extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.storecenter_show_map_google);

        Intent intent = getIntent();
        Bundle bundle1 = intent.getExtras();
        String StoreName = bundle1.getString("StoreName");
        String Longitude = bundle1.getString("Longitude");
        String Latitude = bundle1.getString("Latitude");

    }
}
