/*
 * Finds the view with id topbar in the given root and stores it in the activity's mTopBar field;
 * unbind clears the field, and a second unbind throws IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SelectTypeKind_ViewBinding<T extends SelectTypeKind> implements Unbinder {
  protected T target;

  public SelectTypeKind_ViewBinding(T target, View source) {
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
