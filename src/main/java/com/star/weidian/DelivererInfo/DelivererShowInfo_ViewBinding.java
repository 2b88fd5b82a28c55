/*
 * Binds the activity's mTopBar to the QMUITopBarLayout with id topbar inside source, and fails if
 * that view is missing or of another type. unbind clears the field and target, so a second call
 * throws IllegalStateException.
 */
package com.star.weidian.DelivererInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererShowInfo_ViewBinding<T extends DelivererShowInfo> implements Unbinder {
  protected T target;

  public DelivererShowInfo_ViewBinding(T target, View source) {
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
