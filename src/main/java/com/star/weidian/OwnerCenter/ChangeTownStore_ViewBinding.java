/*
 * Binds the top bar of ChangeTownStore: the constructor looks up R.id.topbar as a
 * QMUITopBarLayout, which must be present, and unbind clears it.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ChangeTownStore_ViewBinding<T extends ChangeTownStore> implements Unbinder {
    protected T target;
    public ChangeTownStore_ViewBinding(T target, View source) {
        this.target = target;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class); }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null; this.target = null; } }
