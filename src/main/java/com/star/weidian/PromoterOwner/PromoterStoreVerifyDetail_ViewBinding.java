/*
 * Binds the mTopBar field of a PromoterStoreVerifyDetail to the QMUITopBarLayout with id topbar
 * under the given root view. The lookup throws if that view is missing or has another type. unbind
 * clears the field and the target, and a second unbind throws.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterStoreVerifyDetail_ViewBinding<T extends PromoterStoreVerifyDetail> implements Unbinder {
  protected T target;

  public PromoterStoreVerifyDetail_ViewBinding(T target, View source) {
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
