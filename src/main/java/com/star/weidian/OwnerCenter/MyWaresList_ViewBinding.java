/*
 * Fills MyWaresList's mTopBar from the inflated view and clears it on unbind.
 * findRequiredViewAsType fails if the topbar view is missing or is of another type.
 */
package com.star.weidian.OwnerCenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyWaresList_ViewBinding<T extends MyWaresList> implements Unbinder {
  protected T target;

  @UiThread
  public MyWaresList_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
