/*
 * Binds the activity's top bar field to its view in an inflated layout and clears it again on
 * unbind.
 */
package com.star.weidian.DelivererInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class DelivererDelivererNotice_ViewBinding<T extends DelivererDelivererNotice> implements Unbinder {
  protected T target;

  public DelivererDelivererNotice_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.topbar is absent from source or is not a QMUITopBarLayout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing target below makes a repeated unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
