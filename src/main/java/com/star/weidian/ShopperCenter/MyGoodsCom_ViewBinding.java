/*
 * Binds the activity's top bar. The constructor finds the required view with the top bar id in the
 * source view and stores it in the target's mTopBar. unbind clears that field and the target, and
 * throws if it is called twice.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsCom_ViewBinding<T extends MyGoodsCom> implements Unbinder {
  protected T target;

  public MyGoodsCom_ViewBinding(T target, View source) {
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
