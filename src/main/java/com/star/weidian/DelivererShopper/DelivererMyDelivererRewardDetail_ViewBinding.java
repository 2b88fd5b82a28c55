/*
 * Generated view binding for the reward detail activity: the constructor finds R.id.topbar in the
 * source view and assigns it to mTopBar, failing if the layout lacks it, and unbind clears that
 * field and the stored target.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererMyDelivererRewardDetail_ViewBinding<T extends DelivererMyDelivererRewardDetail> implements Unbinder {
    protected T target;

    public DelivererMyDelivererRewardDetail_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        // Unbinding twice throws, because the first call sets target to null.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
