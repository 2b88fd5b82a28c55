/*
 * Sets mTopBar of a PromoterStoreVerifyList to the topbar view found under the given root,
 * throwing if that view is missing or has another type. unbind clears the field and target, and
 * calling it twice throws IllegalStateException.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterStoreVerifyList_ViewBinding<T extends PromoterStoreVerifyList> implements Unbinder {
  protected T target;

  public PromoterStoreVerifyList_ViewBinding(T target, View source) {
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
