/*
 * Binds the activity's top bar field to the view with ID topbar and clears it again on unbind.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterMyCheckTotal_ViewBinding<T extends PromoterMyCheckTotal> implements Unbinder
{
    protected T target;

    public PromoterMyCheckTotal_ViewBinding(T target, View source)
    {
        this.target = target;

        // Throws if the source has no view with that ID, so the layout must contain it.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
