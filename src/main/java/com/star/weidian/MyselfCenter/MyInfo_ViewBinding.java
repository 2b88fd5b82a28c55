/*
 * Wires the two views that MyInfo needs from an inflated view tree and clears them again. The
 * constructor looks up each view by id, casts it to its expected type and fails if it is absent.
 * unbind nulls both fields and throws if it is called a second time.
 */
package com.star.weidian.MyselfCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class MyInfo_ViewBinding<T extends MyInfo> implements Unbinder {
  protected T target;

  public MyInfo_ViewBinding(T target, View source) {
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
