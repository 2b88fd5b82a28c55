/*
 * Injects the topbar view from the given layout into the activity's mTopBar and clears that field
 * again on unbind.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterKindList2_ViewBinding<T extends PromoterKindList2> implements Unbinder {
  protected T target;

  public PromoterKindList2_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source has no topbar view of that type, so the bound layout must contain one.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
