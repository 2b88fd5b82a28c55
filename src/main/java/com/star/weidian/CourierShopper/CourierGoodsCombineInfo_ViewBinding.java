/*
 * Binds the activity's single ButterKnife field: the constructor looks up R.id.topbar in the
 * source view and assigns it to mTopBar, failing if it is absent or of the wrong type. unbind
 * clears both references, and a second call throws.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierGoodsCombineInfo_ViewBinding<T extends CourierGoodsCombineInfo> implements Unbinder {
  protected T target;

  public CourierGoodsCombineInfo_ViewBinding(T target, View source) {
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
