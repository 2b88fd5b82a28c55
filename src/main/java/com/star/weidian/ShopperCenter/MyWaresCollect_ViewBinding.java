/*
 * Generated ButterKnife binder that sets MyWaresCollect's mTopBar from the topbar view in the
 * given layout, and clears it again on unbind, which throws if called a second time.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyWaresCollect_ViewBinding<T extends MyWaresCollect>  implements Unbinder {
  protected T target;

  public MyWaresCollect_ViewBinding(T target, View source) {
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
