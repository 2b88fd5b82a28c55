/*
 * Connects ChangePostTown's mTopBar to the R.id.topbar view under the given root, throwing if that
 * view is missing; unbind clears the field and target.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ChangePostTown_ViewBinding<T extends ChangePostTown> implements Unbinder {
  protected T target;

  public ChangePostTown_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
