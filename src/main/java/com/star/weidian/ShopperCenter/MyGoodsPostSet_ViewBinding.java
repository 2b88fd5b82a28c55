/*
 * Connects a MyGoodsPostSet screen to its layout. The constructor looks up the view with id topbar
 * as a QMUITopBarLayout and stores it in the target's mTopBar, and unbind clears that field and
 * the target.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsPostSet_ViewBinding<T extends MyGoodsPostSet> implements Unbinder {
  protected T target;

  public MyGoodsPostSet_ViewBinding(T target, View source) {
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
