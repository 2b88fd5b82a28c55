/*
 * Binds SceneInStore's top bar from the given view and clears it again on unbind.
 * findRequiredViewAsType throws when the view is missing or of another type, and a second unbind
 * throws because target is already null.
 */
package com.star.weidian.StoreCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SceneInStore_ViewBinding<T extends SceneInStore> implements Unbinder {
  protected T target;

  public SceneInStore_ViewBinding(T target, View source) {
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
