/*
 * Inflates the QR layout and lets ButterKnife fill mTopBar through WeidianQr_ViewBinding. It then
 * sets up the top bar, whose left button closes the screen and whose right button opens
 * ReturnCenter, and puts an image resource into QrIV.
 */
package com.star.weidian.WeiDianApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

/**
 * 分享二维码：显示微店的二维码图片，供别人扫描。
 */
public class WeidianQr extends Activity {
    /**
     * Assigned by ButterKnife.bind in onCreate; it stays null until then.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    private void initTopBar() {
        mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0)
                .setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        mTopBar.setTitle("微店二维码");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeidianQr.this, ReturnCenter.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        View view = LayoutInflater.from(this).inflate(R.layout.weidianapp_weidian_qr, null);
        // Has to run before initTopBar, which dereferences mTopBar.
        ButterKnife.bind(this, view);
        initTopBar();
        setContentView(view);
        // 二维码图片
        ImageView QrIV = (ImageView) findViewById(R.id.QrIV);
        // Sets the same mipmap resource that the top bar's back button uses.
        QrIV.setImageResource(R.mipmap.weidianlogo);
    }
}
