/*
 * Binds PromoterSearchStoreCheck's mTopBar to the topbar view found under the given root. unbind
 * clears the field and the target.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterSearchStoreCheck_ViewBinding<T extends PromoterSearchStoreCheck> implements Unbinder {
  protected T target;

  public PromoterSearchStoreCheck_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if no topbar view exists under source or it is not a QMUITopBarLayout; the quoted
    // text names the field in that error.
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
