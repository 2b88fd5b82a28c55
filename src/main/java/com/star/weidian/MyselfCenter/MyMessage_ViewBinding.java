/*
 * Fills MyMessage's top bar field from an inflated view tree by id and fails if that view is
 * absent or of another type. unbind clears the field and the target, and throws if it is called a
 * second time.
 */
package com.star.weidian.MyselfCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyMessage_ViewBinding<T extends MyMessage> implements Unbinder {
  protected T target;

  public MyMessage_ViewBinding(T target, View source) {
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
