/*
 * Connects the activity's two annotated fields to views in an inflated layout and clears them
 * again, the work behind ButterKnife.bind and Unbinder.unbind.
 */
package com.star.weidian.DelivererInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class DelivererDelivererInfo_ViewBinding<T extends DelivererDelivererInfo> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, so a layout
   * change breaks binding at once.
   */
  public DelivererDelivererInfo_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
