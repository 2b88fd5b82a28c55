/*
 * ButterKnife binding for MyOrderPostPay: the constructor finds the view with id topbar in source
 * and stores it in mTopBar, and findRequiredViewAsType throws if that view is absent or not a
 * QMUITopBarLayout. unbind clears the field and the target.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

/**
 * 省时注解工具
 */
public class MyOrderPostPay_ViewBinding<T extends MyOrderPostPay> implements Unbinder {
    protected T target;

    public MyOrderPostPay_ViewBinding(T target, View source) {
        this.target = target;

        //省时注解，链接ID
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
