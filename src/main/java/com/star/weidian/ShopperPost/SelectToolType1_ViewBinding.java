/*
 * Sets SelectToolType1's mTopBar from the topbar view of source when built; unbind nulls both that
 * field and target, so calling it twice throws.
 */
package com.star.weidian.ShopperPost;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SelectToolType1_ViewBinding<T extends SelectToolType1> implements Unbinder {
  protected T target;

  public SelectToolType1_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears in the error if the view is missing or of another type.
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
