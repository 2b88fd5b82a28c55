/*
 * The constructor finds the required topbar view in the inflated layout and assigns it to a
 * SortList2's mTopBar. unbind clears that field and the held target, and a second unbind throws
 * IllegalStateException.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SortList2_ViewBinding<T extends SortList2> implements Unbinder {
  protected T target;

  public SortList2_ViewBinding(T target, View source) {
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
