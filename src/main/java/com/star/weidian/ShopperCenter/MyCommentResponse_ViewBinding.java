/*
 * Connects MyCommentResponse's top bar field to the view with id topbar when ButterKnife binds the
 * activity, and clears it again on unbind.
 */
package com.star.weidian.ShopperCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class MyCommentResponse_ViewBinding<T extends MyCommentResponse> implements Unbinder
{
  protected T target;

  public MyCommentResponse_ViewBinding(T target, View source)
  {
    this.target = target;

    // Throws if the inflated layout has no topbar view or that view is not a QMUITopBarLayout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind fails here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
