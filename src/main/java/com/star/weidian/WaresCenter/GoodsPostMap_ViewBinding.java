/*
 * Fills GoodsPostMap's mTopBar with the view of id topbar found in the given root, and clears it
 * again on unbind.
 */
package com.star.weidian.WaresCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsPostMap_ViewBinding<T extends GoodsPostMap> implements Unbinder {
  protected T target;

  public GoodsPostMap_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the root has no topbar view or that view is not a QMUITopBarLayout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
