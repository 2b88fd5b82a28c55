/*
 * ButterKnife binder that sets PromoterChangeTown.mTopBar from the view with id topbar inside the
 * source view, and throws if that view is missing or has another type.
 */
package com.star.weidian.PromoterInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterChangeTown_ViewBinding<T extends PromoterChangeTown> implements Unbinder {
  protected T target;

  public PromoterChangeTown_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
