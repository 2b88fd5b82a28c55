/*
 * Reads a store name, trims it, and opens one of three store-list screens with only that name in
 * the extras; the town shown comes from saved preferences. Title, Layout and SetButtons are
 * package-private hooks, so a subclass can reuse the flow with other buttons. An incoming
 * StoreName extra fills the input box in advance.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.LoginVerify;
import com.star.weidian.Global.ReturnPromoterCenter;
import com.star.weidian.R;

/**
 * 推广员搜索商店：在当前城镇按商店名称查找，再打开更改商店（PromoterSearchStoreList）、
 * 添加场景和类别（PromoterSearchStoreList1）或添加商品和侧面（PromoterSearchStoreList2）的商店列表。
 * 启动它的界面可以带来商店名称StoreName，预先填在输入框中。
 */
public class PromoterSearchStore extends Activity {

    /**
     * Bound by ButterKnife in onCreate, before initTopBar sets the title.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Read at click time by every search button.
     */
    EditText StoreNameET;

    String Title() {
        return "搜索商店";
    }

    int Layout() {
        return R.layout.promoterowner_search_store;
    }

    //各个搜索按钮和它们打开的列表
    void SetButtons() {
        // Each button id must exist in Layout(), or findViewById returns null and setting the
        // listener fails.
        SetButton(R.id.SearchStoreBT, PromoterSearchStoreList.class);
        SetButton(R.id.SearchStoreBT1, PromoterSearchStoreList1.class);
        SetButton(R.id.SearchStoreBT2, PromoterSearchStoreList2.class);
    }

    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopBar.setTitle(Title());
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PromoterSearchStore.this, ReturnPromoterCenter.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(Layout(), null);
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);

        new LoginVerify().PromoterLoginVerify(this);

        TextView TownNameTV = (TextView) findViewById(R.id.TownNameTV);
        // Only shown here; the search sends no town in its extras.
        TownNameTV.setText(getSharedPreferences("TownName", MODE_PRIVATE).getString("TownName", ""));

        StoreNameET = (EditText) findViewById(R.id.StoreNameET);
        Bundle bundle = getIntent().getExtras();
        // Extras are optional here; without a StoreName the box starts empty.
        if (bundle != null && bundle.getString("StoreName") != null) {
            StoreNameET.setText(bundle.getString("StoreName"));
        }
        // Runs after StoreNameET is found, which the listeners read.
        SetButtons();
    }

    //点击按钮时按输入的商店名称打开列表
    void SetButton(int ButtonID, final Class<?> List) {
        findViewById(ButtonID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a name of only spaces counts as empty and is refused.
                String StoreName = StoreNameET.getText().toString().trim();
                if (StoreName.equals("")) {
                    Toast.makeText(PromoterSearchStore.this, "请您输入商店名称!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PromoterSearchStore.this, List);
                    // A fresh bundle: the list gets only the trimmed StoreName, not the extras
                    // this screen received.
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName", StoreName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
