/*
 * Butter Knife binding for AddSideInfo: the constructor finds the required topbar view in source
 * and stores it in target.mTopBar, and unbind clears that field and the target.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddSideInfo_ViewBinding<T extends AddSideInfo> implements Unbinder {
  protected T target;

  public AddSideInfo_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
