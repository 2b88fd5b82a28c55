/*
 * Shows a ware passed in the intent extras, lets the user total a quantity against its price, and
 * forwards everything to AddWaresOrder. The intent values are captured as final locals that both
 * button listeners read. Editing the quantity clears the shown total, so the confirm button, which
 * requires a non-empty total, forwards only a total computed for the current quantity.
 */
package com.star.weidian.WaresCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.math.BigDecimal;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class AddWaresNumber extends Activity {

    /**
     * Set by ButterKnife.bind in onCreate through AddWaresNumber_ViewBinding; initTopBar must run
     * after that bind.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button finishes this screen and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("添加数量");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddWaresNumber.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View mContentView = LayoutInflater.from(this).inflate(R.layout.warescenter_add_wares_number, null);
        ButterKnife.bind(this,mContentView);
        initTopBar();
        setContentView(mContentView);

        // Extras must be present; a missing bundle makes these getString calls throw. Owner is
        // never shown here, only passed on.
        Bundle bundle = getIntent().getExtras();
        final String WaresID = bundle.getString("WaresID");
        TextView WaresIDtv =(TextView)findViewById(R.id.WaresIDTV);
        WaresIDtv.setText(WaresID);
        final String WaresName = bundle.getString("WaresName");
        TextView WaresNametv =(TextView)findViewById(R.id.WaresNameTV);
        WaresNametv.setText(WaresName);
        final String Unit = bundle.getString("Unit");
        TextView Unittv =(TextView)findViewById(R.id.UnitTV);
        Unittv.setText(Unit);
        final String Price = bundle.getString("Price");
        TextView Pricetv =(TextView)findViewById(R.id.PriceTV);
        Pricetv.setText(Price);
        final String Owner = bundle.getString("Owner");

        final EditText QuantityET = (EditText)findViewById(R.id.QuantityET);
        final TextView Totaltv = (TextView)findViewById(R.id.TotalTV);
        // Any edit empties the total, so a total computed for an earlier quantity cannot be
        // forwarded.
        QuantityET.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                Totaltv.setText("");
            }
        });
        Button TotalBT = (Button)findViewById(R.id.TotalBT);
        TotalBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                String Quantity = QuantityET.getText().toString().trim();
                // Only an empty quantity is checked here; its format is left to the BigDecimal
                // parse below.
                if(Quantity.equals("")){
                    Toast.makeText(AddWaresNumber.this,"请您输入购物数量!",Toast.LENGTH_SHORT).show();
                }else{
                    // The product is taken in exact decimals and shown as Double.toString
                    // gives it. For example, 3 × 2.5 shows "7.5", and 3 × 0.1 shows "0.3".
                    BigDecimal Total = new BigDecimal(Quantity).multiply(new BigDecimal(Price.trim()));
                    Totaltv.setText(Double.toString(Total.doubleValue()));
                }
            }
        });
        Button ConfirmBT = (Button)findViewById(R.id.ConfirmBT);
        ConfirmBT.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                String Quantity = QuantityET.getText().toString().trim();
                if(Quantity.equals("")){
                    Toast.makeText(AddWaresNumber.this,"请您输入购物数量!",Toast.LENGTH_SHORT).show();
                }else{
                    // This is the same TotalTV view as Totaltv; its text is forwarded exactly as
                    // shown, not recomputed.
                    String Total =((TextView)findViewById(R.id.TotalTV)).getText().toString();
                    if(Total.equals("")){
                        Toast.makeText(AddWaresNumber.this,"请您合计购物金额!",Toast.LENGTH_SHORT).show();
                    }else{
                        // AddWaresOrder receives seven values under these keys, with Quantity and
                        // Total as the text entered and shown.
                        Intent intent = new Intent(AddWaresNumber.this, AddWaresOrder.class);
                        Bundle bundle =new Bundle();
                        bundle.putString("WaresID",WaresID);
                        bundle.putString("WaresName",WaresName);
                        bundle.putString("Unit",Unit);
                        bundle.putString("Price",Price);
                        bundle.putString("Owner",Owner);
                        bundle.putString("Quantity",Quantity);
                        bundle.putString("Total",Total);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(AddWaresNumber.this, item);
        return true;
    }
}
