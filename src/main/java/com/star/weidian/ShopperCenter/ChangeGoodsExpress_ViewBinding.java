/*
 * Binds the top bar of ChangeGoodsExpress for ButterKnife. The constructor finds the view with id
 * topbar in the inflated root and stores it in mTopBar, and unbind clears it again.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ChangeGoodsExpress_ViewBinding<T extends ChangeGoodsExpress> implements Unbinder {
  protected T target;

  public ChangeGoodsExpress_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
