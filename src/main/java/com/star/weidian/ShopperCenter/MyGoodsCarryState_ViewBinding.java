/*
 * Binds the top bar of MyGoodsCarryState: the constructor looks up the required R.id.topbar view
 * under the given root and assigns it to mTopBar. unbind clears that field and the target, and
 * throws if they were already cleared.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsCarryState_ViewBinding<T extends MyGoodsCarryState> implements Unbinder {
    protected T target;

    public MyGoodsCarryState_ViewBinding(T target, View source) {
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
