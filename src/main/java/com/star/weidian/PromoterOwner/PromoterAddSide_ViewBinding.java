/*
 * Binds a PromoterAddSide's mTopBar to R.id.topbar in the given view as a QMUITopBarLayout and
 * fails if it is missing. unbind clears the field and the target, and throws if called twice.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterAddSide_ViewBinding<T extends PromoterAddSide> implements Unbinder
{
  protected T target;
  
  public PromoterAddSide_ViewBinding(T target, View view)
  {
    this.target = target;
    target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mTopBar = null;
    this.target = null;
  }
}
