/*
 * Binds MyGoodsPostInfo's mTopBar to the R.id.topbar view found in the given root; unbind clears
 * that field and the stored target.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsPostInfo_ViewBinding<T extends MyGoodsPostInfo> implements Unbinder {
    protected T target;

    public MyGoodsPostInfo_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar =Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target null and throws, so unbinding happens at most once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mTopBar = null;

        this.target = null;
    }
}
