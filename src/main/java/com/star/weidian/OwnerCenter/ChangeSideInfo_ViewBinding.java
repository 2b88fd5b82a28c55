package com.star.weidian.OwnerCenter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

/**
 * Provides view bindings and unbinding for {@link ChangeSideInfo} views.
 */
public class ChangeSideInfo_ViewBinding<T extends ChangeSideInfo> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * @param target Activity whose views are bound.
   * @param source View tree source.
   */
  @UiThread
  public ChangeSideInfo_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout lacks R.id.topbar or if that view is not a QMUITopBarLayout.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopBar = null;

    this.target = null;
  }
}
