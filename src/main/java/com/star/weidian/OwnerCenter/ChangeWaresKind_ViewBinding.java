/*
 * Butter Knife binding: the constructor finds the view with id topbar in source and stores it in
 * mTopBar, and unbind clears it.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ChangeWaresKind_ViewBinding<T extends ChangeWaresKind> implements Unbinder {
  protected T target;

  public ChangeWaresKind_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;

    this.target = null;
  }
}
