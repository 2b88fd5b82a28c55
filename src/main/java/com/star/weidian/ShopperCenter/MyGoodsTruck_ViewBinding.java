/*
 * Looks up the view with id topbar inside the given root and stores it in the target's mTopBar;
 * unbind clears that field and the target.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyGoodsTruck_ViewBinding<T extends MyGoodsTruck> implements Unbinder {
  protected T target;

  public MyGoodsTruck_ViewBinding(T target, View view) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
