/*
 * Connects SystemNotice's mTopBar to the R.id.topbar view when ButterKnife.bind runs, throwing if
 * that view is absent or has another type, and clears it on unbind.
 */
package com.star.weidian.MyselfCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class SystemNotice_ViewBinding<T extends SystemNotice> implements Unbinder {
  protected T target;

  public SystemNotice_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
