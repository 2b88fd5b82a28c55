/*
 * Copies the view with id topbar from the inflated layout into the activity's mTopBar when
 * ButterKnife.bind runs in onCreate, before initTopBar uses it. unbind clears the field and throws
 * if it is called a second time.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsPostList_ViewBinding<T extends GoodsPostList> implements Unbinder {
  protected T target;

  public GoodsPostList_ViewBinding(T target, View source) {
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
