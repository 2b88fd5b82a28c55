/*
 * ButterKnife binding that sets mTopBar from the view with ID topbar, failing when that view is
 * absent. unbind clears mTopBar and the target.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierMyGoodsCarry_ViewBinding<T extends CourierMyGoodsCarry> implements Unbinder {
    protected T target;

    public CourierMyGoodsCarry_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
