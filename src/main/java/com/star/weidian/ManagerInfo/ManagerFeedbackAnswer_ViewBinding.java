/*
 * ButterKnife binding for ManagerFeedbackAnswer: the constructor finds R.id.topbar in the source
 * view and stores it in mTopBar, and unbind clears both that field and the stored target.
 */
package com.star.weidian.ManagerInfo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class ManagerFeedbackAnswer_ViewBinding<T extends ManagerFeedbackAnswer> implements Unbinder
{
  protected T target;

  public ManagerFeedbackAnswer_ViewBinding(T target, View source)
  {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
