/*
 * Binds GoodsDeliverState's top bar: the constructor finds R.id.topbar in the given view and
 * stores it in mTopBar, and unbind clears it and the target, throwing if called a second time.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsDeliverState_ViewBinding<T extends GoodsDeliverState> implements Unbinder {
  protected T target;

  public GoodsDeliverState_ViewBinding(T target, View source) {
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
