/*
 * Binds the view with id topbar in the given root to SearchKindList2.mTopBar, failing if it is
 * missing or not a QMUITopBarLayout, and clears it on unbind.
 */
package com.star.weidian.SearchCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SearchKindList2_ViewBinding<T extends SearchKindList2> implements Unbinder {
  protected T target;

  public SearchKindList2_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
