/*
 * Generated view binding for the reward list activity: the constructor finds R.id.topbar in the
 * source view and assigns it to mTopBar, failing if absent, and unbind clears that field and the
 * stored target.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererMyDelivererRewardList_ViewBinding<T extends DelivererMyDelivererRewardList> implements Unbinder {
    protected T target;

    public DelivererMyDelivererRewardList_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, since the first one nulls target.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
