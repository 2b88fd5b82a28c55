/*
 * Connects the top bar view from the given layout to the activity's mTopBar field, and unbind
 * clears it again.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddWaresPicture2_ViewBinding<T extends AddWaresPicture2> implements Unbinder {
  protected T target;

  public AddWaresPicture2_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.topbar is missing or is not a QMUITopBarLayout; the description string names
    // the field in the error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    // Drops the activity reference so the binding no longer keeps it alive.
    this.target = null;
  }
}
