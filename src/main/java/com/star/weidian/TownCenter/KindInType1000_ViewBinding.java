/*
 * Connects the topbar view found in a given root view to KindInType1000.mTopBar, and unbind clears
 * that field again.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class KindInType1000_ViewBinding<T extends KindInType1000> implements Unbinder {
  protected T target;

  public KindInType1000_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
