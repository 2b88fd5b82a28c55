/*
 * Binds the top bar and group list views of a ManagerChangeAccount screen from a source view, and
 * clears both on unbind.
 */
package com.star.weidian.ManagerInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ManagerChangeAccount_ViewBinding<T extends ManagerChangeAccount> implements Unbinder {
  protected T target;

  /**
   * Each required lookup throws if its id is missing or has another type, so a finished
   * constructor means both fields are set.
   */
  public ManagerChangeAccount_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
