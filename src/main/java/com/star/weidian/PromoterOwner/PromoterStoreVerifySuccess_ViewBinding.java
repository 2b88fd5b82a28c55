/*
 * Binds PromoterStoreVerifySuccess's top bar. The constructor looks up R.id.topbar in the given
 * view and stores it in mTopBar as a QMUITopBarLayout, and unbind sets it back to null.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterStoreVerifySuccess_ViewBinding<T extends PromoterStoreVerifySuccess> implements Unbinder {
  protected T target;

  public PromoterStoreVerifySuccess_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
