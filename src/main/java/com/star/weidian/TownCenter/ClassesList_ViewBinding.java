/*
 * ButterKnife binding for ClassesList: the constructor finds the view with id topbar in source and
 * stores it in mTopBar as a QMUITopBarLayout, and unbind clears it once, throwing if called again.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ClassesList_ViewBinding<T extends ClassesList> implements Unbinder {
  protected T target;

  public ClassesList_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
