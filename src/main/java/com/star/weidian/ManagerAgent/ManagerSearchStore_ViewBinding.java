/*
 * Fills the activity's mTopBar from the view with ID topbar when binding runs, and keeps the
 * target so unbind can clear that field.
 */
package com.star.weidian.ManagerAgent;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ManagerSearchStore_ViewBinding<T extends ManagerSearchStore> implements Unbinder {

    protected T target;

    public ManagerSearchStore_ViewBinding(T target, View view) {
        this.target = target;

        // Throws if the view is missing or of another type; the quoted text names the field in
        // that error.
        target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'",
                QMUITopBarLayout.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.mTopBar = null;

        this.target = null;
    }
}
