/*
 * Lets a member choose a delivery tool for an order, using one of two radio buttons. It shows the
 * order number and total weight taken from the launching intent. On confirm, it forwards the
 * number, amount and weight to SelectPostDistance, together with the checked button's label as
 * PostTool. SelectPostDistance then shows that label and submits it as the tool.
 */
package com.star.weidian.ShopperCenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class SelectPostTool extends Activity {
    /**
     * ButterKnife.bind fills this field from the inflated root view before initTopBar uses it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo finishes this screen. The right overflow button opens ReturnCenter on top of
     * it.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("选择配送工具");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectPostTool.this, ReturnCenter.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.shoppercenter_select_post_tool, null);
        // Binding must come before initTopBar, because initTopBar dereferences mTopBar.
        ButterKnife.bind(this, rootView);

        initTopBar();
        setContentView(rootView);

        LoginVerify mLV = new LoginVerify();
        mLV.MemberLoginVerify(this);

        // Expects the extras ExpressNumber, AmountTotal and WeightTotal. AmountTotal is not shown
        // here, but it is passed on for SelectPostDistance's fee sums.
        Bundle bundle = this.getIntent().getExtras();
        final String ExpressNumber = bundle.getString("ExpressNumber");
        final String AmountTotal = bundle.getString("AmountTotal");
        final String WeightTotal = bundle.getString("WeightTotal");

        TextView ExpressNumbertv = (TextView) findViewById(R.id.ExpressNumberTV);
        ExpressNumbertv.setText(ExpressNumber);
        TextView WeightTotaltv = (TextView) findViewById(R.id.WeightTotalTV);
        WeightTotaltv.setText(WeightTotal);

        final RadioGroup RadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        final RadioButton Radio1 = (RadioButton) findViewById(R.id.RadioButton1);
        final RadioButton Radio2 = (RadioButton) findViewById(R.id.RadioButton2);

        final Button ConfirmToolBT = (Button) findViewById(R.id.ConfirmToolBT);
        // The extras sent match the keys SelectPostDistance reads. If neither radio button is
        // checked, a tap does nothing.
        ConfirmToolBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RadioGroup.getCheckedRadioButtonId() == Radio1.getId()) {
                    Intent intent = new Intent(SelectPostTool.this, SelectPostDistance.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ExpressNumber", ExpressNumber);
                    bundle.putString("AmountTotal", AmountTotal);
                    bundle.putString("WeightTotal", WeightTotal);
                    // The button's visible text becomes the PostTool value, so changing that label
                    // changes what is submitted.
                    bundle.putString("PostTool", Radio1.getText().toString());
                    intent.putExtras(bundle);

                    startActivity(intent);
                } else {
                    if (RadioGroup.getCheckedRadioButtonId() == Radio2.getId()) {
                        Intent intent = new Intent(SelectPostTool.this, SelectPostDistance.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ExpressNumber", ExpressNumber);
                        bundle.putString("AmountTotal", AmountTotal);
                        bundle.putString("WeightTotal", WeightTotal);
                        bundle.putString("PostTool", Radio2.getText().toString());
                        intent.putExtras(bundle);

                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * This override and the three lifecycle ones below only call super.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mm = new MenuInflater(this);
        mm.inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is passed to AppMenu.ShowMenu, and true marks the selection as handled.
        new AppMenu().ShowMenu(SelectPostTool.this, item);

        return true;
    }
}
