/*
 * ButterKnife binding for MyStoreTransferDetail. The constructor assigns mTopBar from the layout's
 * topbar view and fails when that view is missing. unbind clears the field, and a second call
 * throws.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyStoreTransferDetail_ViewBinding<T extends MyStoreTransferDetail> implements Unbinder {
  protected T target;

  public MyStoreTransferDetail_ViewBinding(T target, View view) {
    this.target = target;
   target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    target.mTopBar = null;
   this.target = null;
  }
}
