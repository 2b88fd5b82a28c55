/*
 * Wires TownInfo's mTopBar to the view with id topbar inside the source view, and unbind clears it
 * again. findRequiredViewAsType fails when that view is missing or has another type. A second
 * unbind throws IllegalStateException because target is already null.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class TownInfo_ViewBinding<T extends TownInfo> implements Unbinder {
  protected T target;

  public TownInfo_ViewBinding(T target, View source) {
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
