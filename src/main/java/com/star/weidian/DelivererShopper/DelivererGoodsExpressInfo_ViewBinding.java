/*
 * ButterKnife binding: on construction it finds the required topbar view as a QMUITopBarLayout and
 * stores it in the activity's mTopBar, and unbind clears it again.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererGoodsExpressInfo_ViewBinding<T extends DelivererGoodsExpressInfo> implements Unbinder {
    protected T target;

    public DelivererGoodsExpressInfo_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The first unbind sets target to null, so calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
