/*
 * ButterKnife.bind(this, root) in CourierStandardPostFee32 uses this class to set mTopBar from
 * R.id.topbar; findRequiredViewAsType fails if that view is absent or has another type.
 */
package com.star.weidian.CourierStandard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierStandardPostFee32_ViewBinding<T extends CourierStandardPostFee32> implements Unbinder {
  protected T target;

  public CourierStandardPostFee32_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target makes a repeat unbind throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
