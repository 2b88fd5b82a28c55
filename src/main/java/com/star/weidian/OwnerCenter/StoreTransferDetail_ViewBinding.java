/*
 * Sets StoreTransferDetail's mTopBar from the view with id R.id.topbar when constructed, failing
 * if that view is missing or is not a QMUITopBarLayout; unbind clears the field and the target, so
 * a second unbind throws.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class StoreTransferDetail_ViewBinding<T extends StoreTransferDetail> implements Unbinder {
    protected T target;

    public StoreTransferDetail_ViewBinding(T target, View source) {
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
