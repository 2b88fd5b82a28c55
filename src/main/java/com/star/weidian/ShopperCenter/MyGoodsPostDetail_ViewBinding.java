/*
 * Sets a MyGoodsPostDetail's mTopBar from the topbar view inside a given source view, and nulls it
 * again on unbind.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsPostDetail_ViewBinding<T extends MyGoodsPostDetail> implements Unbinder {
  protected T target;

  public MyGoodsPostDetail_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // mTopBar is the only bound field, so it is the only one cleared before target is dropped.
    target.mTopBar = null;

    this.target = null;
  }
}
