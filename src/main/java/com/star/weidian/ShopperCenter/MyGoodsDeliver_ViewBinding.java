/*
 * ButterKnife binding for MyGoodsDeliver. The constructor finds the required topbar view in source
 * and sets mTopBar. unbind nulls that field and the target, throwing IllegalStateException if the
 * bindings were already cleared.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsDeliver_ViewBinding<T extends MyGoodsDeliver> implements Unbinder {
    protected T target;

    public MyGoodsDeliver_ViewBinding(T target, View source) {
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
