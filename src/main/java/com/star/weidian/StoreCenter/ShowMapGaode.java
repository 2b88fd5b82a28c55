/*
 * Shows the store name from the Intent extras, with a label in front, on its own layout. Longitude
 * and latitude are also read and parsed as doubles, so a null or non-numeric value throws during
 * onCreate.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.star.weidian.R;

public class ShowMapGaode extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.storecenter_show_map_gaode);

        Intent intent = getIntent();
        Bundle bundle1 = intent.getExtras();
        String StoreName = bundle1.getString("StoreName");
        String Longitude = bundle1.getString("Longitude");
        String Latitude = bundle1.getString("Latitude");
        TextView TV = (TextView) findViewById(R.id.StoreNameTV);
        TV.setText("商店名称:" + StoreName);

        double dLatitude = Double.parseDouble(Latitude);
        double dLongitude = Double.parseDouble(Longitude);
    }
}
