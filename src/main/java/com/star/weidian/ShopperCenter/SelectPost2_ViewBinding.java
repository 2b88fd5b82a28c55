/*
 * Binds SelectPost2's top bar for ButterKnife: the constructor finds R.id.topbar in the source
 * view and stores it in mTopBar, and unbind clears it; a second unbind throws
 * IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SelectPost2_ViewBinding<T extends SelectPost2> implements Unbinder {
  protected T target;

  public SelectPost2_ViewBinding(T target, View source) {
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
