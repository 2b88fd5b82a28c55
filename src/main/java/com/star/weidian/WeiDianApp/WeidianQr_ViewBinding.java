/*
 * Wires WeidianQr's mTopBar to the QMUITopBarLayout with id topbar in source; unbind reverses this
 * and can run only once per binding.
 */
package com.star.weidian.WeiDianApp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class WeidianQr_ViewBinding<T extends WeidianQr> implements Unbinder {
  protected T target;

  public WeidianQr_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After unbind, WeidianQr's mTopBar stays null until a new binding is made.
    target.mTopBar = null;

    this.target = null;
  }
}
