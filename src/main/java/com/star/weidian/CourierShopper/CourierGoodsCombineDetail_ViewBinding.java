/*
 * Fills the activity's mTopBar from the view passed to ButterKnife.bind, looking it up by
 * R.id.topbar. unbind clears it and allows only one call.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierGoodsCombineDetail_ViewBinding<T extends CourierGoodsCombineDetail> implements Unbinder {
    protected T target;

    public CourierGoodsCombineDetail_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup fails with an error naming mTopBar if the layout lacks this id or type.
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
