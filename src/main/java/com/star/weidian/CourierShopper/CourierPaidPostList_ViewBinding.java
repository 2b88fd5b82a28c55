/*
 * Assigns CourierPaidPostList's mTopBar from the given view by its id. unbind clears that field
 * and drops the target, so a second unbind throws IllegalStateException.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierPaidPostList_ViewBinding<T extends CourierPaidPostList> implements Unbinder {
  protected T target;

  public CourierPaidPostList_ViewBinding(T target, View source) {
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
