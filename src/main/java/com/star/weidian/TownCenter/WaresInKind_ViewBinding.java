/*
 * When constructed, finds the topbar view in the given source and stores it in the target's
 * mTopBar. unbind clears that field and the target, and throws IllegalStateException if called a
 * second time.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

// Generated code from Butter Knife. Do not modify!
public class WaresInKind_ViewBinding<T extends WaresInKind> implements Unbinder {
  protected T target;

  public WaresInKind_ViewBinding(T target, View source) {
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
