/*
 * Connects PromoterPromoterInfo's top bar and group list fields to views in a given root view, and
 * clears them again on unbind.
 */
package com.star.weidian.PromoterInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class PromoterPromoterInfo_ViewBinding<T extends PromoterPromoterInfo> implements Unbinder {
    protected T target;

    public PromoterPromoterInfo_ViewBinding(T target, View view) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent or the view has
        // another type.
        target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(view, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        target.mGroupListView = null;
        this.target = null;
    }
}
