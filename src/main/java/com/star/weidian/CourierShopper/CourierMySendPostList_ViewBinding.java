/*
 * Looks up the view with id topbar in the inflated layout and stores it in the activity's mTopBar
 * field. unbind clears that field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierMySendPostList_ViewBinding<T extends CourierMySendPostList> implements Unbinder {
  protected T target;

  public CourierMySendPostList_ViewBinding(T target, View source) {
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
