/*
 * Lets ButterKnife.bind set ShowInfo's mTopBar from the R.id.topbar view in the given layout, and
 * clear it again on unbind.
 */
package com.star.weidian.MyselfCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ShowInfo_ViewBinding<T extends ShowInfo> implements Unbinder {
  protected T target;

  public ShowInfo_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the source has no topbar view or that view has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
