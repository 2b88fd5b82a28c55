/*
 * Binds the activity's mTopBar to the view with id topbar when ButterKnife.bind is called, and
 * throws if that view is missing or has another type.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

/**
 * Provides binding and unbinding for {@link CourierUnhandledGoodsSend}.
 */
public class CourierUnhandledGoodsSend_ViewBinding<T extends CourierUnhandledGoodsSend> implements Unbinder {
    protected T target;

    public CourierUnhandledGoodsSend_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
