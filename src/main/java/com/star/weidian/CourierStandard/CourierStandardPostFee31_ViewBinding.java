/*
 * Binds the activity's mTopBar field to the view with id topbar inside the given source view when
 * constructed, and fails if that view is missing. unbind clears the field and the held target, so
 * a second unbind throws IllegalStateException.
 */
package com.star.weidian.CourierStandard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierStandardPostFee31_ViewBinding<T extends CourierStandardPostFee31> implements Unbinder {
  protected T target;

  public CourierStandardPostFee31_ViewBinding(T target, View source) {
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
