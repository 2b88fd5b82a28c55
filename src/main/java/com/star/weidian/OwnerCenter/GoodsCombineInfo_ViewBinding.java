/*
 * Binds the top bar of a GoodsCombineInfo: the constructor looks up R.id.topbar in the source view
 * and fails if it is missing or of another type, and unbind clears the field once, throwing on a
 * second call.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class GoodsCombineInfo_ViewBinding<T extends GoodsCombineInfo> implements Unbinder {
  protected T target;

  public GoodsCombineInfo_ViewBinding(T target, View source) {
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
