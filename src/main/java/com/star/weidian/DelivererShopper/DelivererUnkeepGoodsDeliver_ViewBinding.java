/*
 * Binds and clears the view field of DelivererUnkeepGoodsDeliver for ButterKnife: the constructor
 * finds the required topbar view in the inflated layout and assigns mTopBar, and unbind nulls it.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererUnkeepGoodsDeliver_ViewBinding<T extends DelivererUnkeepGoodsDeliver> implements Unbinder {
  protected T target;

  public DelivererUnkeepGoodsDeliver_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
