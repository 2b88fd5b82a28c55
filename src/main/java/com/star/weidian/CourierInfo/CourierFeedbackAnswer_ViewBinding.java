/*
 * ButterKnife binding for CourierFeedbackAnswer: the constructor finds the top bar with id topbar
 * in the inflated layout and stores it in mTopBar, and unbind clears that field.
 */
package com.star.weidian.CourierInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierFeedbackAnswer_ViewBinding<T extends CourierFeedbackAnswer> implements Unbinder {
  protected T target;

  public CourierFeedbackAnswer_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no topbar view of this type, so initTopBar
    // never gets a null bar.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
