/*
 * Binds the topbar view of an inflated layout to PromoterFeedback's mTopBar; unbind clears that
 * field and the target, and a second unbind throws IllegalStateException.
 */
package com.star.weidian.PromoterInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterFeedback_ViewBinding<T extends PromoterFeedback> implements Unbinder {
  protected T target;

  public PromoterFeedback_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the layout has no topbar view of type QMUITopBarLayout.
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
