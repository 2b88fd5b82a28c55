/*
 * Connects PromoterAlipayAccount's top bar field to the topbar view when ButterKnife.bind runs,
 * and clears it again on unbind.
 */
package com.star.weidian.PromoterInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterAlipayAccount_ViewBinding<T extends PromoterAlipayAccount> implements Unbinder {
    protected T target;

    public PromoterAlipayAccount_ViewBinding(T target, View view) {
        this.target = target;

        // Throws if the layout has no topbar view or it is not a QMUITopBarLayout. The quoted text
        // names the field in that error.
        target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;

        this.target = null;
    }
}
