/*
 * Binds only mTopBar of CourierCourierNotice from the given root view and clears it on unbind. The
 * activity looks up its list itself.
 */
package com.star.weidian.CourierInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierCourierNotice_ViewBinding<T extends CourierCourierNotice> implements Unbinder {
  protected T target;

  public CourierCourierNotice_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;

    this.target = null;
  }
}
