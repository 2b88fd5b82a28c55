/*
 * Links AddStoreLicense2's mTopBar to the topbar view inside the given source view, and clears
 * that field on unbind.
 */
package com.star.weidian.StoreCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class AddStoreLicense2_ViewBinding<T extends AddStoreLicense2> implements Unbinder {
  protected T target;

  public AddStoreLicense2_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
