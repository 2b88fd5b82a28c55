/*
 * ButterKnife binding for AddStoreInfo: the constructor sets mTopBar from the required topbar view
 * in source, failing if it is absent or of the wrong type; unbind clears the field and throws once
 * already cleared.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddStoreInfo_ViewBinding<T extends AddStoreInfo> implements Unbinder {
  protected T target;

  public AddStoreInfo_ViewBinding(T target, View source) {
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
