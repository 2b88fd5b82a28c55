/*
 * Attaches a SearchStoreList2's mTopBar field to the QMUITopBarLayout with id topbar in a given
 * root view, and unbind later clears that field and drops the held target.
 */
package com.star.weidian.SearchCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SearchStoreList2_ViewBinding<T extends SearchStoreList2> implements Unbinder {
  protected T target;

  public SearchStoreList2_ViewBinding(T target, View source) {
    this.target = target;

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
