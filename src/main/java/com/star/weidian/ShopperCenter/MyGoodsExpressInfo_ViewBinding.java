/*
 * Binding class that ButterKnife.bind uses for this screen: the constructor finds the required
 * topbar view in source and assigns it to mTopBar. unbind clears that field and the target, and a
 * second call throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsExpressInfo_ViewBinding<T extends MyGoodsExpressInfo> implements Unbinder {
  protected T target;

  public MyGoodsExpressInfo_ViewBinding(T target, View source) {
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
