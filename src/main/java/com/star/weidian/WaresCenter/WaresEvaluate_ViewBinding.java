/*
 * Assigns the layout's top bar to WaresEvaluate.mTopBar when ButterKnife.bind runs in onCreate,
 * and clears the field again in unbind.
 */
package com.star.weidian.WaresCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class WaresEvaluate_ViewBinding<T extends WaresEvaluate> implements Unbinder {
  protected T target;

  public WaresEvaluate_ViewBinding(T target, View source) {
    this.target = target;

    // Fails when the source has no view with id topbar of this type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
