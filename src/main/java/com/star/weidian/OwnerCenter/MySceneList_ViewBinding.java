/*
 * Binds MySceneList's mTopBar to the required view with id topbar when constructed. unbind clears
 * that field and its own target, so a second unbind throws IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MySceneList_ViewBinding<T extends MySceneList> implements Unbinder
{
    protected T target;

    public MySceneList_ViewBinding(T target, View source)
    {
        this.target = target;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;
        this.target = null;
    }
}
