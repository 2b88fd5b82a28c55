/*
 * Lets a shopper choose a vehicle type and forwards the order's number, amount and weight to that
 * type's tool screen. The two constructors fix the variant. The public no-argument one fills in
 * the single-delivery layout, extra keys, views and target screens, and the package one lets
 * SelectToolType1_1 pass its own. onCreate reads the three extras under those keys and shows the
 * number and weight. The confirm button maps the checked radio button to a target class and a
 * ToolType of "2", "3" or "4", and passes the values on under the same keys.
 */
package com.star.weidian.ShopperPost;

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

/**
 * 单送订单选择配送工具类型（二轮车、三轮车、四轮车），再转到该类型的工具选择界面。
 * 并送订单的子类SelectToolType1_1给出自己的布局、单号金额重量的名称与显示框，以及各类型的工具选择界面。
 */
public class SelectToolType1 extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate through SelectToolType1_ViewBinding, which throws if
     * the layout has no QMUITopBarLayout with this id.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * These final fields are set only by the constructor, so each subclass chooses its values
     * there and cannot change them later.
     */
    private final int Layout;
    private final String NumberKey;
    private final String AmountKey;
    private final String WeightKey;
    private final int NumberView;
    private final int WeightView;
    private final Class<?> Tool2;
    private final Class<?> Tool3;
    private final Class<?> Tool4;

    /**
     * Android creates an activity through its public no-argument constructor, so each variant
     * fixes its values in one rather than receiving them in the intent.
     */
    public SelectToolType1() {
        this(R.layout.shopperpost_select_tool_type1, "PostNumber", "AmountTotal", "WeightTotal",
                R.id.PostNumberTV, R.id.WeightTotalTV, SelectPostTool2.class, SelectPostTool3.class, SelectPostTool4.class);
    }

    /**
     * The key arguments serve both to read the incoming extras and to write the outgoing ones, so
     * the tool screen receives the same keys this screen was given.
     */
    SelectToolType1(int Layout, String NumberKey, String AmountKey, String WeightKey, int NumberView, int WeightView,
                    Class<?> Tool2, Class<?> Tool3, Class<?> Tool4) {
        this.Layout = Layout;
        this.NumberKey = NumberKey;
        this.AmountKey = AmountKey;
        this.WeightKey = WeightKey;
        this.NumberView = NumberView;
        this.WeightView = WeightView;
        this.Tool2 = Tool2;
        this.Tool3 = Tool3;
        this.Tool4 = Tool4;
    }

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("选择工具类型");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectToolType1.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(Layout, null);
        // Binding has to come before initTopBar, which uses mTopBar straight away.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        //登录验证
        new LoginVerify().MemberLoginVerify(this);

        //接收配送单号（并送为并单号）、货物的金额和重量
        Bundle bundle = getIntent().getExtras();
        // getString returns null for a missing key, and the TextView then shows nothing.
        final String Number = bundle.getString(NumberKey);
        final String Amount = bundle.getString(AmountKey);
        final String Weight = bundle.getString(WeightKey);
        TextView NumberTv = (TextView) findViewById(NumberView);
        NumberTv.setText(Number);
        TextView WeightTv = (TextView) findViewById(WeightView);
        WeightTv.setText(Weight);

        final RadioGroup RadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        final RadioButton Radio2 = (RadioButton) findViewById(R.id.RadioButton2);
        final RadioButton Radio3 = (RadioButton) findViewById(R.id.RadioButton3);
        final RadioButton Radio4 = (RadioButton) findViewById(R.id.RadioButton4);
        Button ConfirmTypeBT = (Button) findViewById(R.id.ConfirmTypeBT);
        ConfirmTypeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no button is checked, which matches none
                // of the three ids.
                int checkedId = RadioGroup.getCheckedRadioButtonId();
                Class<?> next;
                String ToolType;
                if (checkedId == Radio2.getId()) {
                    next = Tool2;
                    ToolType = "2";
                } else if (checkedId == Radio3.getId()) {
                    next = Tool3;
                    ToolType = "3";
                } else if (checkedId == Radio4.getId()) {
                    next = Tool4;
                    ToolType = "4";
                } else {
                    // With nothing checked the tap does nothing and shows no message.
                    return;
                }
                Intent intent = new Intent(SelectToolType1.this, next);
                Bundle bundle = new Bundle();
                bundle.putString(NumberKey, Number);
                // Amount is not shown on this screen but is still passed on.
                bundle.putString(AmountKey, Amount);
                bundle.putString(WeightKey, Weight);
                bundle.putString("ToolType", ToolType);
                intent.putExtras(bundle);
                startActivity(intent);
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
        // Returns true for every item, so the selection counts as handled whatever ShowMenu does
        // with it.
        new AppMenu().ShowMenu(SelectToolType1.this, item);
        return true;
    }
}
