/*
 * Binds DelivererGoodsExpressSet's annotated mTopBar. The constructor finds the topbar view inside
 * the inflated source view and stores it on the target, and unbind nulls that field and the
 * target. ButterKnife.bind in the activity locates this class by the activity's class name.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererGoodsExpressSet_ViewBinding<T extends DelivererGoodsExpressSet> implements Unbinder {
  protected T target;

  public DelivererGoodsExpressSet_ViewBinding(T target, View source) {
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
