/*
 * A screen with a top bar and six fragments, each added into its own container the first time the
 * activity is created. onCreate binds the top bar through ButterKnife and sets up its two buttons.
 * It then sets the content view before adding fragments, so that the container ids exist in the
 * view.
 */
package com.star.weidian.TownCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

public class TownInfo extends FragmentActivity {
    QMUITopBarLayout mTopBar;//自定义Topbar

    /**
     * 自定义Topbar
     */
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTopBar.setTitle("城市信息");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TownInfo.this,ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.towncenter_town_info, null);
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        // After a recreation the fragment manager restores the earlier fragments itself, and
        // adding them again here would stack duplicates in each container.
        if (savedInstanceState != null) return;

        // Six separate transactions are used, one per container. Each commit is queued and runs
        // after onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.TownFragment, new TownFragment()).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.StoreFragment, new StoreFragment()).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.SceneFragment, new SceneFragment()).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.KindFragment, new KindFragment()).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.WaresFragment, new WaresFragment()).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.SideFragment, new SideFragment()).commit();
    }
}
