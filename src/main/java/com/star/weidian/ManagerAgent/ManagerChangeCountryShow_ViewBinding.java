/*
 * Binds mTopBar of a ManagerChangeCountryShow to the topbar view in the given source, throwing if
 * it is missing, and clears it on unbind.
 */
package com.star.weidian.ManagerAgent;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ManagerChangeCountryShow_ViewBinding<T extends ManagerChangeCountryShow> implements Unbinder {
    protected T target;

    public ManagerChangeCountryShow_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
