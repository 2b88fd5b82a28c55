/*
 * Shows one step of a delivery-tool choice: it reads order values and a tool type from the
 * launching intent, displays some of them, and offers two radio options. onCreate inflates the
 * layout, binds the top bar, wires its buttons, then sets the content view so the later
 * findViewById calls resolve. Pressing confirm forwards the received values, a tool ID, the chosen
 * option's label and a detail string to one of two distance screens, picked by the checked option.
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

public class SelectPostTool2_2 extends Activity {


    /**
     * Filled by ButterKnife.bind in onCreate and null before that, so initTopBar may only run
     * after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * The left logo button closes this screen; the right overflow button opens ReturnCenter on top
     * of it, leaving this screen on the back stack.
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle("选择配送工具2-2");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent newIntent = new Intent(SelectPostTool2_2.this, ReturnCenter.class);
                startActivity(newIntent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);

        // Inflated with no parent so it can be bound before it becomes the content view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.shopperpost_select_post_tool2_2, null);
        // Has to precede initTopBar, which dereferences mTopBar.
        ButterKnife.bind(this, contentView);

        initTopBar();


        // Must come before the findViewById calls below, which search the activity's content view.
        setContentView(contentView);

        LoginVerify verifyMember = new LoginVerify();
        verifyMember.MemberLoginVerify(this);

        // The launching intent must carry extras; a missing key yields null, which setText shows
        // as empty text. AmountSum is only passed on, never displayed.
        Bundle bundle = getIntent().getExtras();
        final String CombineNumber = bundle.getString("CombineNumber");
        final String AmountSum = bundle.getString("AmountSum");
        final String WeightSum = bundle.getString("WeightSum");
        final String ToolType = bundle.getString("ToolType");

        TextView ToolTypeTV = (TextView) findViewById(R.id.ToolTypeTV);
        ToolTypeTV.setText(ToolType);
        TextView CombineNumberTV = (TextView) findViewById(R.id.CombineNumberTV);
        CombineNumberTV.setText(CombineNumber);
        TextView WeightSumTV = (TextView) findViewById(R.id.WeightSumTV);
        WeightSumTV.setText(WeightSum);

        final RadioGroup RadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        final RadioButton Radio1 = (RadioButton) findViewById(R.id.RadioButton1);
        final RadioButton Radio2 = (RadioButton) findViewById(R.id.RadioButton2);

        TextView Volume1TV = (TextView) findViewById(R.id.Volume1TV);
        TextView Weight1TV = (TextView) findViewById(R.id.Weight1TV);
        // Read once from the layout text and joined with no separator, so volume text "A" and
        // weight text "B" give "AB"; later changes to these views are not picked up.
        final String ToolDetail1 = Volume1TV.getText().toString() + Weight1TV.getText().toString();
        TextView Volume2TV = (TextView) findViewById(R.id.Volume2TV);
        TextView Weight2TV = (TextView) findViewById(R.id.Weight2TV);
        final String ToolDetail2 = Volume2TV.getText().toString() + Weight2TV.getText().toString();


        Button ConfirmToolBT = (Button) findViewById(R.id.ConfirmToolBT);
        ConfirmToolBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so neither branch
                // runs and the click does nothing.
                if (RadioGroup.getCheckedRadioButtonId() == Radio1.getId())
                {
                    Intent intent = new Intent(SelectPostTool2_2.this, SelectPostDistance21_21.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumber);
                    bundle.putString("AmountSum", AmountSum);
                    bundle.putString("WeightSum", WeightSum);
                    bundle.putString("ToolType", ToolType);
                    // Each branch fixes its own ToolID ("21" or "22") and target screen; the other
                    // four values go on unchanged under the same keys.
                    bundle.putString("ToolID", "21");
                    bundle.putString("PostTool", Radio1.getText().toString());
                    bundle.putString("ToolDetail", ToolDetail1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else if(RadioGroup.getCheckedRadioButtonId() == Radio2.getId())
                {
                    Intent intent = new Intent(SelectPostTool2_2.this, SelectPostDistance22_22.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("CombineNumber", CombineNumber);
                    bundle.putString("AmountSum", AmountSum);
                    bundle.putString("WeightSum", WeightSum);
                    bundle.putString("ToolType", ToolType);
                    bundle.putString("ToolID", "22");
                    bundle.putString("PostTool", Radio2.getText().toString());
                    bundle.putString("ToolDetail", ToolDetail2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Adds nothing beyond the superclass call, as do onPause, onStop and onDestroy below.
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
     * Returning true makes the inflated app_menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.app_menu, menu);
        return true;
    }

    /**
     * Every item goes to AppMenu.ShowMenu and is reported as handled, so the superclass never sees
     * the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        AppMenu appMenu = new AppMenu();
        appMenu.ShowMenu(SelectPostTool2_2.this, item);
        return true;
    }

}
