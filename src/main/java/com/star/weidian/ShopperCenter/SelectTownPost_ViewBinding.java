/*
 * Binds SelectTownPost's top bar: the constructor finds R.id.topbar in the source view and stores
 * it in mTopBar, while unbind nulls it and throws IllegalStateException if called again.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SelectTownPost_ViewBinding<T extends SelectTownPost> implements Unbinder {
  protected T target;

  public SelectTownPost_ViewBinding(T target, View source) {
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
