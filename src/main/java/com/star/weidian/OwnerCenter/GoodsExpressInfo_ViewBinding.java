/*
 * Binds GoodsExpressInfo's top bar by id from the given view, failing if the view is missing.
 * unbind clears the reference, and a second unbind throws IllegalStateException because target is
 * already null.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsExpressInfo_ViewBinding<T extends GoodsExpressInfo> implements Unbinder {
  protected T target;

  public GoodsExpressInfo_ViewBinding(T target, View source) {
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
