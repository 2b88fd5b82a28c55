/*
 * Assigns PromoterChangeAccount's top bar and group list fields from the bound view when
 * ButterKnife.bind runs, and nulls both on unbind. onCreate depends on both fields being set
 * before it builds the top bar and the list section.
 */
package com.star.weidian.PromoterInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class PromoterChangeAccount_ViewBinding<T extends PromoterChangeAccount> implements Unbinder {
    protected T target;

    public PromoterChangeAccount_ViewBinding(T target, View view) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        // Like the top bar, this throws if groupListView is missing or is not a QMUIGroupListView.
        target.mGroupListView = Utils.findRequiredViewAsType(view, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        target.mGroupListView = null;

        this.target = null;
    }
}
