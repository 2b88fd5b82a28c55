/*
 * ButterKnife binding for PromoterAddStoreInfo2: the constructor looks up R.id.topbar in the given
 * root view and assigns it to target.mTopBar, and unbind clears it again.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterAddStoreInfo2_ViewBinding<T extends PromoterAddStoreInfo2> implements Unbinder {
  protected T target;

  public PromoterAddStoreInfo2_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
