/*
 * Binds the view with id topbar from the inflated layout into SearchWaresList2's mTopBar field and
 * clears it on unbind. Because target is set to null, a second unbind throws
 * IllegalStateException.
 */
package com.star.weidian.SearchCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SearchWaresList2_ViewBinding<T extends SearchWaresList2> implements Unbinder {
  protected T target;

  public SearchWaresList2_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the layout lacks R.id.topbar or it is not a
    // QMUITopBarLayout.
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
