/*
 * Binds the fragment's top bar and group list from the inflated view by id, failing if either view
 * is missing or of another type. unbind clears both fields and the target, and throws
 * IllegalStateException on a second call.
 */
package com.star.weidian.StoreCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class StoreDetailFragment_ViewBinding<T extends StoreDetailFragment> implements Unbinder {

    protected T target;

    public StoreDetailFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        target.mGroupListView = null;

        this.target = null;
    }
}
