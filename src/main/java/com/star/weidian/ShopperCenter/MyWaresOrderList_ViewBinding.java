/*
 * Assigns the topbar view from the inflated layout to the order list activity's mTopBar, failing
 * if it is missing or of another type. unbind clears the field and the target, so a second call
 * throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyWaresOrderList_ViewBinding<T extends MyWaresOrderList> implements Unbinder {
  protected T target;

  public MyWaresOrderList_ViewBinding(T target, View source) {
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
