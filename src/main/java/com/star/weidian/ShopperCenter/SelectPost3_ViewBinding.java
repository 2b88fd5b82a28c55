/*
 * Binds SelectPost3's top bar for ButterKnife: the constructor finds R.id.topbar in the source
 * view and sets mTopBar, and unbind clears it; calling unbind twice throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SelectPost3_ViewBinding<T extends SelectPost3> implements Unbinder {
  protected T target;

  public SelectPost3_ViewBinding(T target, View source) {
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
