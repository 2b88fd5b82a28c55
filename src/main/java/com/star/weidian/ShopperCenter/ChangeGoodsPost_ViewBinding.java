/*
 * Binds the top bar of ChangeGoodsPost for ButterKnife. The constructor looks up the view with id
 * topbar and assigns it to mTopBar, and unbind resets it to null.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ChangeGoodsPost_ViewBinding<T extends ChangeGoodsPost> implements Unbinder {
  protected T target;

  public ChangeGoodsPost_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
