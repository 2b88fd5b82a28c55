/*
 * Looks up the top bar in the given view, requires it to be a QMUITopBarLayout and stores it in
 * mTopBar; unbind clears that field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ChangeScenePicture2_ViewBinding<T extends ChangeScenePicture2> implements Unbinder {
  protected T target;

  public ChangeScenePicture2_ViewBinding(T target, View source) {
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
