/*
 * Binds the QMUI top bar of a FooterPage's layout to its mTopBar field, and unbind clears it
 * again; unbind works only once, since it nulls target.
 */
package com.star.weidian.Footer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class FooterPage_ViewBinding<T extends FooterPage> implements Unbinder {
  protected T target;

  public FooterPage_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source holds no topbar view of type QMUITopBarLayout.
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
