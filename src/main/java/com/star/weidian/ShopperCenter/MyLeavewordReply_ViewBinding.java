/*
 * Binds the top bar of MyLeavewordReply for ButterKnife. The constructor finds the required view
 * with id topbar and stores it in mTopBar. unbind clears that field and the stored target, so a
 * second unbind throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

/**
 * 留言回复
 */

public class MyLeavewordReply_ViewBinding<T extends MyLeavewordReply> implements Unbinder {

    protected T target;

    public MyLeavewordReply_ViewBinding(T target, View source) {
        this.target = target;
        // Bind view resource

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Unbind
        target.mTopBar = null;
        this.target = null;
    }
}
