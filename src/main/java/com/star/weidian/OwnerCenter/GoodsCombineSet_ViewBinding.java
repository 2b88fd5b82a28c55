/*
 * Binds GoodsCombineSet's mTopBar to the topbar view in the given root, and clears it again on
 * unbind.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsCombineSet_ViewBinding<T extends GoodsCombineSet> implements Unbinder {
    protected T target;

    public GoodsCombineSet_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the root has no topbar view or it is not a
        // QMUITopBarLayout.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
