/*
 * Binds GoodsSendList's mTopBar: the constructor finds R.id.topbar in source as a QMUITopBarLayout
 * and assigns it to the target, and unbind clears that field and the target, throwing
 * IllegalStateException if called again.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsSendList_ViewBinding<T extends GoodsSendList> implements Unbinder {
  protected T target;

  public GoodsSendList_ViewBinding(T target, View source) {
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
