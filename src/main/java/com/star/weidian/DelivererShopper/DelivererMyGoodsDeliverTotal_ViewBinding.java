/*
 * Sets DelivererMyGoodsDeliverTotal's mTopBar from the view with id topbar on construction and
 * sets it back to null in unbind.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererMyGoodsDeliverTotal_ViewBinding<T extends DelivererMyGoodsDeliverTotal> implements Unbinder {
  protected T target;

  public DelivererMyGoodsDeliverTotal_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when no view has this id or it is not a QMUITopBarLayout.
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
