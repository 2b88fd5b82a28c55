/*
 * Binds and releases the mTopBar field of ManagerCountryList. The constructor, run through
 * ButterKnife.bind, finds the required topbar view in the inflated layout and stores it. unbind
 * clears that field and the target, and throws if it is called a second time.
 */
package com.star.weidian.ManagerAgent;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ManagerCountryList_ViewBinding<T extends ManagerCountryList> implements Unbinder {
    protected T target;

    @UiThread
    public ManagerCountryList_ViewBinding(T target, View source) {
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
