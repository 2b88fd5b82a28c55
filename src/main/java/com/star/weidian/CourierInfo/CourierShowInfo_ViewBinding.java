/*
 * ButterKnife binding for CourierShowInfo. The constructor finds R.id.topbar in the root view and
 * stores it in mTopBar, throwing if that view is missing.
 */
package com.star.weidian.CourierInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

/**
 * 快递员个人信息
 */

public class CourierShowInfo_ViewBinding<T extends CourierShowInfo> implements Unbinder {
    protected T target;

    public CourierShowInfo_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind nulls target, so calling it again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
