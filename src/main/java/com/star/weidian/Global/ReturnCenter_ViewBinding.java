/*
 * Looks up the two required views by id inside a source view, stores them in the target activity's
 * fields, and clears those fields on unbind.
 */
package com.star.weidian.Global;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class ReturnCenter_ViewBinding<T extends ReturnCenter> implements Unbinder {
  protected T target;

  public ReturnCenter_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing or the view has another type, naming the field in the
    // message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second unbind, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
