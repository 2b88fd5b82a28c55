/*
 * Lets a shopper choose one of two delivery tools for an order and passes the order data to the
 * matching distance screen. onCreate shows the PostNumber, WeightTotal and ToolType it was given,
 * and builds each option's detail text from its volume and weight labels. The confirm button
 * starts SelectPostDistance21 or SelectPostDistance22. It passes the order extras plus a ToolID,
 * the radio label as PostTool and that detail text; with no option checked it does nothing.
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

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class SelectPostTool2 extends Activity{

    /**
     * Set by ButterKnife.bind in onCreate; initTopBar reads it, so the bind call must come first.
     */
    QMUITopBarLayout mTopBar;

    /**
     * The left logo closes this screen, and the right overflow button opens ReturnCenter.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle("选择配送工具2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent Intent = new Intent(SelectPostTool2.this, ReturnCenter.class);
                startActivity(Intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);
        View layoutView = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_post_tool2, null);
        ButterKnife.bind(SelectPostTool2.this, layoutView);
        initTopBar();
        setContentView(layoutView);

        //登录验证
        new LoginVerify().MemberLoginVerify(SelectPostTool2.this);

        // getExtras is null when there are no extras, so this screen must be started with them;
        // AmountTotal is not shown here but is passed on to the next screen.
        Bundle bundle = this.getIntent().getExtras();
        final String PostNumber = bundle.getString("PostNumber");
        final String AmountTotal = bundle.getString("AmountTotal");
        final String WeightTotal = bundle.getString("WeightTotal");
        final String ToolType = bundle.getString("ToolType");
        TextView ToolTypeTv = (TextView)findViewById(R.id.ToolTypeTV);
        ToolTypeTv.setText(ToolType);
        TextView PostNumberTv = (TextView)findViewById(R.id.PostNumberTV);
        TextView WeightTotalTv = (TextView)findViewById(R.id.WeightTotalTV);
        PostNumberTv.setText(PostNumber);
        WeightTotalTv.setText(WeightTotal);
        
        final RadioGroup RadioGroup = (RadioGroup)findViewById(R.id.RadioGroup);
        final RadioButton Radio1 = (RadioButton)findViewById(R.id.RadioButton1);
        final RadioButton Radio2 = (RadioButton)findViewById(R.id.RadioButton2);
        final TextView Volume1Tv = (TextView)findViewById(R.id.Volume1TV);
        final TextView Weight1Tv = (TextView)findViewById(R.id.Weight1TV);
        // Each detail string is captured once at creation from the layout's label text, with
        // volume and weight joined without a separator.
        final String ToolDetail1 = Volume1Tv.getText().toString() + Weight1Tv.getText().toString();
        final TextView Volume2Tv = (TextView)findViewById(R.id.Volume2TV);
        final TextView Weight2Tv = (TextView)findViewById(R.id.Weight2TV);
        final String ToolDetail2 = Volume2Tv.getText().toString() + Weight2Tv.getText().toString();
        Button ConfirmToolBT =(Button) findViewById(R.id.ConfirmToolBT);// 获取按钮
        ConfirmToolBT.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same four order extras plus a fixed ToolID, "21" or "22",
                // and the checked button's label as PostTool.
                if(RadioGroup.getCheckedRadioButtonId() == Radio1.getId()){
                    Intent Intent = new Intent(SelectPostTool2.this, SelectPostDistance21.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PostNumber", PostNumber);
                    bundle.putString("AmountTotal", AmountTotal);
                    bundle.putString("WeightTotal", WeightTotal);
                    bundle.putString("ToolType", ToolType);
                    bundle.putString("ToolID", "21");
                    bundle.putString("PostTool", Radio1.getText().toString());
                    bundle.putString("ToolDetail",ToolDetail1);
                    Intent.putExtras(bundle);
                    startActivity(Intent);
                }
                else if(RadioGroup.getCheckedRadioButtonId() == Radio2.getId()){
                    Intent Intent = new Intent(SelectPostTool2.this, SelectPostDistance22.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("PostNumber", PostNumber);
                    bundle.putString("AmountTotal", AmountTotal);
                    bundle.putString("WeightTotal", WeightTotal);
                    bundle.putString("ToolType", ToolType);
                    bundle.putString("ToolID", "22");
                    bundle.putString("PostTool", Radio2.getText().toString());
                    bundle.putString("ToolDetail", ToolDetail2);
                    Intent.putExtras(bundle);
                    startActivity(Intent);
                }
            }

        });

    }

    /**
     * finish, onPause, onStop and onDestroy only call the Activity implementations.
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

    /**
     * Inflates the shared app menu; item selections are passed to AppMenu and always reported as
     * handled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=new MenuInflater(this);
        menuInflater.inflate(R.menu.app_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AppMenu().ShowMenu(SelectPostTool2.this,item);
        return true;
    }



}
