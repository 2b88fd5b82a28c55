/*
 * Binds AddGoodsVan's top bar by finding R.id.topbar in the given view as a QMUITopBarLayout.
 * unbind nulls that field and the target, and throws if it is called a second time.
 */
package com.star.weidian.WaresCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddGoodsVan_ViewBinding<T extends AddGoodsVan> implements Unbinder {
  protected T target;

  public AddGoodsVan_ViewBinding(T target, View source) {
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
