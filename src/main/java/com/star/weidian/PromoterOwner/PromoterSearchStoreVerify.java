/*
 * Search form for store verifications in the promoter's saved town. onCreate binds the top bar,
 * runs the promoter login check, reads the town id and name from their own preference files, and
 * shows the town name. The button hands the typed store name and the town id to
 * PromoterSearchStoreVerifyList, which loads the matching records. An empty entry keeps the user
 * on this screen and shows a toast.
 */
package com.star.weidian.PromoterOwner;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

public class PromoterSearchStoreVerify extends Activity {
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    Handler handler;
    Thread thread;
    String TownID;

    private void initTopBar() {
        // The left logo button closes this screen and returns to whatever started it.
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        mTopBar.setTitle("查询商店验证");

        // The overflow button opens ReturnPromoterCenter without finishing, so this screen stays
        // on the back stack.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PromoterSearchStoreVerify.this, ReturnPromoterCenter.class);
                startActivity(intent);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View rootView = LayoutInflater.from(this).inflate(R.layout.promoterowner_search_store_verify, null);
        // Binding must come before initTopBar, which uses mTopBar; the view is inflated by hand so
        // it can be bound before setContentView.
        ButterKnife.bind(this, rootView);
        initTopBar();
        setContentView(rootView);
        LoginVerify mLoginVerify = new LoginVerify();
        mLoginVerify.PromoterLoginVerify(this);
        SharedPreferences preferences = getSharedPreferences("TownID", MODE_PRIVATE);
        // Empty string when no town was saved; read once here and passed along with each search.
        TownID = preferences.getString("TownID", "");
        SharedPreferences preferences2 = getSharedPreferences("TownName", MODE_PRIVATE);
        String TownName = preferences2.getString("TownName", "");
        TextView mtv = findViewById(R.id.TownNameTV);
        mtv.setText(TownName);

        final EditText et = (EditText) findViewById(R.id.StoreNameET);
        Button SearchStoreByStoreName = (Button) findViewById(R.id.SearchStoreByStoreName);
        SearchStoreByStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so input of only spaces, say "  ", becomes "" and gets the toast
                // instead of a search.
                String StoreName = et.getText().toString().trim();
                if (StoreName.equals(""))
                    Toast.makeText(PromoterSearchStoreVerify.this, "请您输入商店名称!", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(PromoterSearchStoreVerify.this, PromoterSearchStoreVerifyList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreName", StoreName);
                    // The list screen reads only StoreName from these extras and takes TownID from
                    // preferences itself.
                    bundle.putString("TownID", TownID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
}
