/*
 * Connects MyPostList's mTopBar field to the inflated layout when ButterKnife.bind runs, and
 * clears the field on unbind.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyPostList_ViewBinding<T extends MyPostList> implements Unbinder {
  protected T target;

  public MyPostList_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the source view has no QMUITopBarLayout with id topbar.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;

    this.target = null;
  }
}
