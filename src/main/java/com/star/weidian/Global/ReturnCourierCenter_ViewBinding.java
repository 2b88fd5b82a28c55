/*
 * Connects ReturnCourierCenter's two view fields to views looked up by id in a source view.
 * findRequiredViewAsType throws if a view is missing or of the wrong type. unbind nulls both
 * fields and the target, so a second call throws IllegalStateException.
 */
package com.star.weidian.Global;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ReturnCourierCenter_ViewBinding<T extends ReturnCourierCenter> implements Unbinder {
  protected T target;

  public ReturnCourierCenter_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
