/*
 * Connects PromoterPromoterNotice's top bar field to its view in a given root view, and clears it
 * again on unbind.
 */
package com.star.weidian.PromoterInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterPromoterNotice_ViewBinding<T extends PromoterPromoterNotice> implements Unbinder {
    protected T target;

    public PromoterPromoterNotice_ViewBinding(T target, View view) {
        this.target = target;

        // Throws, naming the field, if the topbar id is absent or is not a QMUITopBarLayout.
        target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        this.target = null;
    }
}
