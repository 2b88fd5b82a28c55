/*
 * Links a CourierStandardPostFee32_32 target to its inflated view, assigning mTopBar from
 * R.id.topbar; unbind clears that field and the target.
 */
package com.star.weidian.CourierStandard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierStandardPostFee32_32_ViewBinding<T extends CourierStandardPostFee32_32> implements Unbinder {
  protected T target;

  public CourierStandardPostFee32_32_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
