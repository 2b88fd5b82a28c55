/*
 * Binds the top bar of StoreDetail from the given view by id. unbind nulls that field and the
 * target, and throws IllegalStateException if called again.
 */
package com.star.weidian.StoreCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class StoreDetail_ViewBinding<T extends StoreDetail> implements Unbinder {

    protected T target;

    public StoreDetail_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
