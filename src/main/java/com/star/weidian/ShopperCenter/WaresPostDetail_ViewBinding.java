/*
 * Binds the view with id topbar from the given root into the target's mTopBar and sets it back to
 * null on unbind.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class WaresPostDetail_ViewBinding<T extends WaresPostDetail> implements Unbinder {
  protected T target;

  public WaresPostDetail_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the view is missing instead of leaving mTopBar null.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTopBar = null;

    this.target = null;
  }
}
