/*
 * Fills and clears the top-bar field of a GoodsCarryState. The constructor looks up R.id.topbar in
 * the given root view and stores it in mTopBar, and unbind clears that field and drops the target.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsCarryState_ViewBinding<T extends GoodsCarryState> implements Unbinder {
  protected T target;

  public GoodsCarryState_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
