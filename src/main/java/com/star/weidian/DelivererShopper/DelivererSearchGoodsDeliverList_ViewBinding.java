/*
 * Wires the top bar of a DelivererSearchGoodsDeliverList by copying the view with id topbar from
 * source into mTopBar, failing if it is missing or of another type; unbind nulls that field and
 * the target, so a second unbind throws.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererSearchGoodsDeliverList_ViewBinding<T extends DelivererSearchGoodsDeliverList> implements Unbinder {
  protected T target;

  public DelivererSearchGoodsDeliverList_ViewBinding(T target, View source) {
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
