/*
 * Sets target.mTopBar to the QMUITopBarLayout found under R.id.topbar in the source view, throwing
 * when it is missing or of another type, and sets it back to null on unbind.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterSearchStoreList_ViewBinding<T extends PromoterSearchStoreList> implements Unbinder {
  protected T target;

  public PromoterSearchStoreList_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once unbind has cleared target, any further call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
