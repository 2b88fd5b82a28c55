/*
 * Shows the delivery details of one order before payment: onCreate copies six strings from the
 * launching intent's extras into matching text views, and the options menu is handed to the shared
 * app menu. It reads nothing from storage or the network.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.star.weidian.Global.AppMenu;
import com.star.weidian.R;

public class OrderPostAlipay extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppercenter_order_post_alipay);

        // The intent must carry extras. A missing key reads as null, and TextView shows a null
        // text as an empty field.
        Bundle bundle=this.getIntent().getExtras();
        String OrderID=bundle.getString("OrderID");
        TextView OrderIDTV=(TextView)findViewById(R.id.OrderIDTV);
        OrderIDTV.setText(OrderID);
        String WaresName=bundle.getString("WaresName");
        TextView WaresNameTV=(TextView)findViewById(R.id.WaresNameTV);
        WaresNameTV.setText(WaresName);
        String PostTool=bundle.getString("PostTool");
        TextView PostToolTV=(TextView)findViewById(R.id.PostToolTV);
        PostToolTV.setText(PostTool);
        String PostDistance=bundle.getString("PostDistance");
        TextView PostDistanceTV=(TextView)findViewById(R.id.PostDistanceTV);
        PostDistanceTV.setText(PostDistance);
        String PostTime=bundle.getString("PostTime");
        TextView PostTimeTV=(TextView)findViewById(R.id.PostTimeTV);
        PostTimeTV.setText(PostTime);
        String PostFee=bundle.getString("PostFee");
        TextView PostFeeTV=(TextView)findViewById(R.id.PostFeeTV);
        PostFeeTV.setText(PostFee);

        Button ConfirmPayBT=(Button)findViewById(R.id.ConfirmPayBT);
        ConfirmPayBT.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The shared app menu is inflated here, and every selection goes to AppMenu and is
        // reported as handled.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        new AppMenu().ShowMenu(this, item);
        return true;
    }
}
