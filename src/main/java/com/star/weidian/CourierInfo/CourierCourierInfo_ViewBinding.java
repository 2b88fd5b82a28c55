/*
 * Binds CourierCourierInfo's two view fields by id from the given root view, and clears them again
 * on unbind.
 */
package com.star.weidian.CourierInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class CourierCourierInfo_ViewBinding<T extends CourierCourierInfo> implements Unbinder {
  protected T target;

  public CourierCourierInfo_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if a view with this id is missing or has another type, so the layout must contain
    // both topbar and groupListView.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
