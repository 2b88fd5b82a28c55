/*
 * Binds and clears the two view fields of MyGoodsCombinePay. The constructor finds the top bar and
 * the group list in the given view and casts them; a missing or wrongly typed view makes it fail.
 * unbind nulls both fields and the target, and a second call throws IllegalStateException.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.star.weidian.R;

public class MyGoodsCombinePay_ViewBinding<T extends MyGoodsCombinePay> implements Unbinder {
  protected T target;

  public MyGoodsCombinePay_ViewBinding(T target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;
    target.mGroupListView = null;

    this.target = null;
  }
}
