/*
 * Binds the `topbar` view from an inflated layout into `SideInWares.mTopBar`. `unbind` clears it
 * and throws if called a second time.
 */
package com.star.weidian.WaresCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SideInWares_ViewBinding<T extends SideInWares> implements Unbinder {

  protected T target;

  public SideInWares_ViewBinding(T target, View source) {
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
