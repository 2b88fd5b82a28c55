/*
 * ButterKnife view binding for CourierStandardPostFee21_21: the constructor stores the source's
 * topbar view in target.mTopBar, and unbind clears it.
 */
package com.star.weidian.CourierStandard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierStandardPostFee21_21_ViewBinding<T extends CourierStandardPostFee21_21> implements Unbinder {
  protected T target;

  public CourierStandardPostFee21_21_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind, target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
