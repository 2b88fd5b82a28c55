/*
 * Generated view binding for the keep-goods-deliver activity: the constructor looks up R.id.topbar
 * in the source view and stores it in the target's mTopBar, and unbind clears that field and drops
 * the target.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererKeepGoodsDeliver_ViewBinding<T extends DelivererKeepGoodsDeliver> implements Unbinder {
    protected T target;

    public DelivererKeepGoodsDeliver_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
