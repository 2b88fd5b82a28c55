/*
 * Attaches the topbar view of a MyStoreCollect to its mTopBar field, failing through
 * findRequiredViewAsType if the layout lacks it; unbind clears the field and target, and a second
 * unbind throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyStoreCollect_ViewBinding<T extends MyStoreCollect> implements Unbinder {
  protected T target;

  public MyStoreCollect_ViewBinding(T target, View source) {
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
