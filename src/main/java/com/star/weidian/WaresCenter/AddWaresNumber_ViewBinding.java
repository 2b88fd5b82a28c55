/*
 * Binds the top bar of AddWaresNumber: the constructor looks up R.id.topbar in source as a
 * required QMUITopBarLayout and stores it in mTopBar; unbind clears both the field and the target,
 * and a second unbind throws IllegalStateException.
 */
package com.star.weidian.WaresCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddWaresNumber_ViewBinding<T extends AddWaresNumber> implements Unbinder {
  protected T target;

  public AddWaresNumber_ViewBinding(T target, View source) {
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
