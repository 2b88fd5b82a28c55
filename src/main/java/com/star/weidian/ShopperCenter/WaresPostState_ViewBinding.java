/*
 * Binds the view with id topbar from the given root into the target's mTopBar and clears it on
 * unbind.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class WaresPostState_ViewBinding<T extends WaresPostState> implements Unbinder {
  protected T target;

  public WaresPostState_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the topbar view is missing, so mTopBar is never left null
    // by binding.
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
