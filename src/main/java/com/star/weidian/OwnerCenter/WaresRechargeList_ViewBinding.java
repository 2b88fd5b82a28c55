/*
 * Links the top bar view to WaresRechargeList. The constructor finds R.id.topbar in the given view
 * and stores it in mTopBar. unbind clears that field and the kept activity, so a second unbind
 * throws IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class WaresRechargeList_ViewBinding<T extends WaresRechargeList> implements Unbinder {
  protected T target;

  public WaresRechargeList_ViewBinding(T target, View source) {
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
