/*
 * Binds the topbar view in the given root to a DelivererGoodsDeliverDetail's mTopBar. unbind
 * clears that field and the held target, so a second unbind throws IllegalStateException.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererGoodsDeliverDetail_ViewBinding<T extends DelivererGoodsDeliverDetail> implements Unbinder {
  protected T target;

  public DelivererGoodsDeliverDetail_ViewBinding(T target, View source) {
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
