/*
 * Binds mTopBar of a CourierWaresPostDetail to the topbar view found in the given source view.
 * unbind clears that field and the target, and calling unbind a second time throws
 * IllegalStateException.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierWaresPostDetail_ViewBinding<T extends CourierWaresPostDetail> implements Unbinder {
  protected T target;

  public CourierWaresPostDetail_ViewBinding(T target, View source) {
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
