/*
 * ButterKnife binding for PromoterSelectCategory: assigns the target's mTopBar from the required
 * QMUITopBarLayout with id topbar under the given root, throwing if it is absent. unbind clears
 * that field and the target, and a second unbind throws IllegalStateException.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterSelectCategory_ViewBinding<T extends PromoterSelectCategory> implements Unbinder {
  protected T target;

  public PromoterSelectCategory_ViewBinding(T target, View source) {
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
