/*
 * Does the same top-bar binding for DelivererFeedback, whose onCreate binds its inflated layout
 * before initTopBar reads mTopBar. unbind nulls the field and the target, and calling it again
 * throws IllegalStateException.
 */
package com.star.weidian.DelivererInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererFeedback_ViewBinding<T extends DelivererFeedback> implements Unbinder {
    protected T target;
    public DelivererFeedback_ViewBinding(T target, View source) {
        this.target = target;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar,
                "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        this.target = null;
    }
}
