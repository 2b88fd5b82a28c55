/*
 * Binds the top bar of PromoterMyCheckList: the constructor finds R.id.topbar in the source view
 * and stores it in mTopBar, throwing if it is missing, and unbind clears it.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterMyCheckList_ViewBinding<T extends PromoterMyCheckList> implements Unbinder {
  protected T target;

  public PromoterMyCheckList_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;

    this.target = null;
  }
}
