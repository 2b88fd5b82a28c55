/*
 * Binds PromoterWaresList's top bar. The constructor finds R.id.topbar in the given view and
 * stores it in mTopBar as a QMUITopBarLayout, and unbind nulls it.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterWaresList_ViewBinding<T extends PromoterWaresList> implements Unbinder {
  protected T target;

  public PromoterWaresList_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind clears target, so calling it a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
