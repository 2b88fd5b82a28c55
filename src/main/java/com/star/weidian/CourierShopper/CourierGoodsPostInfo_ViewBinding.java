/*
 * Generated ButterKnife binder: the constructor finds the required topbar view in source and
 * assigns it to mTopBar.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierGoodsPostInfo_ViewBinding<T extends CourierGoodsPostInfo> implements Unbinder {
    protected T target;

    public CourierGoodsPostInfo_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind clears mTopBar and the target, so calling it a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
