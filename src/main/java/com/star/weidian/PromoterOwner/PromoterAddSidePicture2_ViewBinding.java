/*
 * Binds and unbinds the mTopBar field of a PromoterAddSidePicture2 or a subclass. The constructor
 * finds R.id.topbar in the given view and casts it to QMUITopBarLayout, failing if it is missing.
 * unbind clears that field and the target.
 */
package com.star.weidian.PromoterOwner;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterAddSidePicture2_ViewBinding<T extends PromoterAddSidePicture2> implements Unbinder
{
  protected T target;
  
  public PromoterAddSidePicture2_ViewBinding(T target, View view)
  {
    this.target = target;
    target.mTopBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mTopBar = null;
    this.target = null;
  }
}
