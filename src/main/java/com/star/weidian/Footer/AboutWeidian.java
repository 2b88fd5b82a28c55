/*
 * Fills the FooterPage layout with the app label from the package manager and the build's version
 * name. FooterPage calls showPage after setContentView, so findViewById finds both views.
 */
package com.star.weidian.Footer;

import android.widget.TextView;

import com.star.weidian.BuildConfig;
import com.star.weidian.R;

/**
 * 关于微店：显示应用名称和版本号。
 */
public class AboutWeidian extends FooterPage {

    public AboutWeidian() {
        super("关于微店", R.layout.footer_about_weidian);
    }

    @Override
    void showPage() {
        // 应用名称
        TextView AppNameTV=(TextView) findViewById(R.id.AppNameTV);
        AppNameTV.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // 版本号
        TextView VersionTV=(TextView) findViewById(R.id.VersionTV);
        VersionTV.setText(BuildConfig.VERSION_NAME);
    }
}
