/*
 * When ButterKnife binds, copies the top bar into MyWaresOrderDetail.mTopBar, looking it up by
 * R.id.topbar and failing if it is absent or of another type. unbind clears the field and throws
 * if called a second time.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyWaresOrderDetail_ViewBinding<T extends MyWaresOrderDetail> implements Unbinder {
  protected T target;

  public MyWaresOrderDetail_ViewBinding(T target, View source) {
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
