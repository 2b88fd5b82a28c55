/*
 * Binds the top bar view to the mTopBar field of a WaresInfo. The constructor finds R.id.topbar in
 * the source view as a QMUITopBarLayout and throws if it is missing. unbind clears the field and
 * throws when called a second time.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class WaresInfo_ViewBinding<T extends WaresInfo> implements Unbinder {
    protected T target;

    public WaresInfo_ViewBinding(T target, View source) {
        this.target = target;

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
