/*
 * Binds MyGoodsExpressDetail's mTopBar to the topbar view found under the given root; unbind
 * clears that field and the target, and a second unbind throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsExpressDetail_ViewBinding<T extends MyGoodsExpressDetail> implements Unbinder {
  protected T target;

  public MyGoodsExpressDetail_ViewBinding(T target, View source) {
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
