/*
 * Sets SelectKindList3.mTopBar to the required R.id.topbar view found in the given source view,
 * and clears it and its target on unbind; a second unbind throws IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SelectKindList3_ViewBinding<T extends SelectKindList3> implements Unbinder {
  protected T target;

  public SelectKindList3_ViewBinding(T target, View source) {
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
