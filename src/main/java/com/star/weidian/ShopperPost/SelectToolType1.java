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
 */
public class SelectToolType1 extends Activity {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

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
        View view = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_tool_type1, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);

        //登录验证
        new LoginVerify().MemberLoginVerify(this);

        //接收配送单号、货物的金额和重量
        Bundle bundle = getIntent().getExtras();
        final String PostNumber = bundle.getString("PostNumber");
        final String AmountTotal = bundle.getString("AmountTotal");
        final String WeightTotal = bundle.getString("WeightTotal");
        TextView PostNumberTv = (TextView) findViewById(R.id.PostNumberTV);
        PostNumberTv.setText(PostNumber);
        TextView WeightTotalTv = (TextView) findViewById(R.id.WeightTotalTV);
        WeightTotalTv.setText(WeightTotal);

        final RadioGroup RadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        final RadioButton Radio2 = (RadioButton) findViewById(R.id.RadioButton2);
        final RadioButton Radio3 = (RadioButton) findViewById(R.id.RadioButton3);
        final RadioButton Radio4 = (RadioButton) findViewById(R.id.RadioButton4);
        Button ConfirmTypeBT = (Button) findViewById(R.id.ConfirmTypeBT);
        ConfirmTypeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = RadioGroup.getCheckedRadioButtonId();
                Class<?> next;
                String ToolType;
                if (checkedId == Radio2.getId()) {
                    next = SelectPostTool2.class;
                    ToolType = "2";
                } else if (checkedId == Radio3.getId()) {
                    next = SelectPostTool3.class;
                    ToolType = "3";
                } else if (checkedId == Radio4.getId()) {
                    next = SelectPostTool4.class;
                    ToolType = "4";
                } else {
                    return;
                }
                Intent intent = new Intent(SelectToolType1.this, next);
                Bundle bundle = new Bundle();
                bundle.putString("PostNumber", PostNumber);
                bundle.putString("AmountTotal", AmountTotal);
                bundle.putString("WeightTotal", WeightTotal);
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
        new AppMenu().ShowMenu(SelectToolType1.this, item);
        return true;
    }
}
