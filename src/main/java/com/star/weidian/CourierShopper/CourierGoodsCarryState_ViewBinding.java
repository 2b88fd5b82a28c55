/*
 * Finds the topbar view in the source layout and stores it in the target's mTopBar. unbind clears
 * that field and the target, so calling unbind a second time throws IllegalStateException.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierGoodsCarryState_ViewBinding<T extends CourierGoodsCarryState> implements Unbinder {
  protected T target;

  public CourierGoodsCarryState_ViewBinding(T target, View source) {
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
