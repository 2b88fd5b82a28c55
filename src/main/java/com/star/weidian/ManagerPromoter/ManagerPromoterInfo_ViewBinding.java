/*
 * Connects ManagerPromoterInfo's two view fields to the views with ids topbar and groupListView
 * found in the given root view, and clears them again on unbind.
 */
package com.star.weidian.ManagerPromoter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ManagerPromoterInfo_ViewBinding<T extends ManagerPromoterInfo> implements Unbinder
{
    protected T target;

    public ManagerPromoterInfo_ViewBinding(T target, View source)
    {
        this.target = target;

        // Throws if the view is missing or has another type.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        target.mGroupListView = null;
        this.target = null;
    }
}
