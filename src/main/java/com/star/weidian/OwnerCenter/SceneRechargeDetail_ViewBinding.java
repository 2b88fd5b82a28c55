/*
 * Lets SceneRechargeDetail use its top bar: the constructor finds it under the given root view and
 * stores it in mTopBar, and unbind clears that field and the target, so calling unbind twice
 * throws IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SceneRechargeDetail_ViewBinding<T extends SceneRechargeDetail> implements Unbinder {
  protected T target;

  public SceneRechargeDetail_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks a view with this id or the view is not a QMUITopBarLayout.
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
