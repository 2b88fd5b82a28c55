/*
 * Binds mTopBar and mGroupListView of a ManagerChangeCountry to their views in the given source,
 * throwing if either id is missing or of another type, and nulls both on unbind.
 */
package com.star.weidian.ManagerAgent;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ManagerChangeCountry_ViewBinding<T extends ManagerChangeCountry> implements Unbinder {
    protected T target;

    public ManagerChangeCountry_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, because target is set to null at the end of the first, after
        // both fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mGroupListView = null;

        this.target = null;
    }
}
