/*
 * Links TypeList.mTopBar to R.id.topbar for ButterKnife. The constructor looks the view up in the
 * given source, and unbind nulls the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.star.weidian.TownCenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class TypeList_ViewBinding<T extends TypeList> implements Unbinder
{
   protected T target;

   public TypeList_ViewBinding(T target, View source)
   {
      this.target = target;

      target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
   }

   @Override
   public void unbind()
   {
      T target = this.target;
      if (target == null)
      {
         throw new IllegalStateException("Bindings already cleared.");
      }

      target.mTopBar = null;

      this.target = null;
   }
}
