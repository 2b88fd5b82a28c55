/*
 * Binds the top bar of AddStore by id in the constructor, failing if it is missing. unbind clears
 * it and the target, and a second unbind throws IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddStore_ViewBinding<T extends AddStore> implements Unbinder {
  protected T target;

  public AddStore_ViewBinding(T target, View source) {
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
