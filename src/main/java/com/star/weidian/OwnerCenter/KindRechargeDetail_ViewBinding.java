/*
 * Assigns the view with id topbar in the source view to KindRechargeDetail's mTopBar, failing if
 * it is missing or is not a QMUITopBarLayout. unbind sets the field back to null, and calling
 * unbind again throws IllegalStateException.
 */
package com.star.weidian.OwnerCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class KindRechargeDetail_ViewBinding<T extends KindRechargeDetail> implements Unbinder {
  protected T target;

  public KindRechargeDetail_ViewBinding(T target, View source) {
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
