/*
 * ButterKnife binding that finds the top bar and group list by id in a source view, casts them to
 * their types and assigns them to the activity's fields. unbind nulls those fields again.
 */
package com.star.weidian.Global;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ReturnPromoterCenter_ViewBinding<T extends ReturnPromoterCenter> implements Unbinder {
  protected T target;

  public ReturnPromoterCenter_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
