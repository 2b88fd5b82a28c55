/*
 * Holds ButterKnife's binding for MyGoodsCarryDetail. The constructor finds the required top bar
 * in the given view and stores it in mTopBar, and unbind clears that field and the stored target.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsCarryDetail_ViewBinding<T extends MyGoodsCarryDetail> implements Unbinder {
  protected T target;

  public MyGoodsCarryDetail_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
