/*
 * Sets ManagerManagerNotice's top bar field from the view with id topbar in the source view,
 * throwing at construction if it is missing or of another type; unbind clears the field and the
 * target, and rejects a second call.
 */
package com.star.weidian.ManagerInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ManagerManagerNotice_ViewBinding<T extends ManagerManagerNotice> implements Unbinder {
  protected T target;

  public ManagerManagerNotice_ViewBinding(T target, View source) {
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
