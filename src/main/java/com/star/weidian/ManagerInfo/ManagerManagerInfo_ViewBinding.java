/*
 * Fills ManagerManagerInfo's top bar and group list fields by id from the source view, throwing at
 * construction if either is missing or of the wrong type; unbind sets both fields and the target
 * to null and throws if called a second time.
 */
package com.star.weidian.ManagerInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ManagerManagerInfo_ViewBinding<T extends ManagerManagerInfo> implements Unbinder {
  protected T target;

  public ManagerManagerInfo_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
