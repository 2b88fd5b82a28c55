/*
 * Connects SceneRechargeList's mTopBar field to the topbar view inside a given root, and clears
 * that field again on unbind.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SceneRechargeList_ViewBinding<T extends SceneRechargeList> implements Unbinder {
  protected T target;

  public SceneRechargeList_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the root has no topbar view of type QMUITopBarLayout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
