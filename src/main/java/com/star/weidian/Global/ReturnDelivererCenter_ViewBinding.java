/*
 * ButterKnife binding class. The constructor finds the top bar and group list in the given root
 * and writes them into the activity's fields; a missing view or a wrong type throws an exception
 * there.
 */
package com.star.weidian.Global;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ReturnDelivererCenter_ViewBinding<T extends ReturnDelivererCenter> implements Unbinder {
  protected T target;

  public ReturnDelivererCenter_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view and target references lets them be garbage-collected.
    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
