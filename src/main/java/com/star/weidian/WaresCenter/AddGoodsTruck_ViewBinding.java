/*
 * Sets the activity's mTopBar to the R.id.topbar view found under the source view, failing if it
 * is missing or of the wrong type. unbind clears that field and the target, and a second unbind
 * throws IllegalStateException.
 */
package com.star.weidian.WaresCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddGoodsTruck_ViewBinding<T extends AddGoodsTruck> implements Unbinder {
  protected T target;

  public AddGoodsTruck_ViewBinding(T target, View source) {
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
