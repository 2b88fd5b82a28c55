/*
 * Sets the activity's mTopBar to the layout's topbar view when constructed and nulls it once in
 * unbind.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterKindList_ViewBinding<T extends PromoterKindList> implements Unbinder {
  protected T target;

  public PromoterKindList_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with an exception when the layout lacks a topbar of type QMUITopBarLayout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    // With target gone, a repeat unbind throws.
    this.target = null;
  }
}
