/*
 * Sets DelivererSearchGoodsDeliver2's mTopBar from the view passed to ButterKnife.bind. unbind
 * clears both that field and target, so a second unbind call throws IllegalStateException.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererSearchGoodsDeliver2_ViewBinding<T extends DelivererSearchGoodsDeliver2> implements Unbinder {
  protected T target;

  public DelivererSearchGoodsDeliver2_ViewBinding(T target, View source) {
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
