/*
 * Binds MyEvaluateExplain's mTopBar to the view with id topbar, failing if that view is missing or
 * is not a QMUITopBarLayout, and clears it again on unbind.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyEvaluateExplain_ViewBinding<T extends MyEvaluateExplain> implements Unbinder {
  protected T target;

  public MyEvaluateExplain_ViewBinding(T target, View view) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;

    this.target = null;
  }
}
