/*
 * Finds the topbar view in source and stores it in the target's mTopBar, failing if it is missing
 * or not a QMUITopBarLayout; unbind clears the field and the target, and a repeated unbind throws
 * IllegalStateException.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class StoreInfo_ViewBinding<T extends StoreInfo> implements Unbinder {
  protected T target;

  public StoreInfo_ViewBinding(T target, View source) {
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
