/*
 * Binds and clears the mTopBar field of a MyGoodsSendState. The constructor finds the required
 * topbar view under the given root and assigns it, and unbind sets it back to null; a second
 * unbind throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsSendState_ViewBinding<T extends MyGoodsSendState> implements Unbinder {
  protected T target;

  public MyGoodsSendState_ViewBinding(T target, View source) {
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
