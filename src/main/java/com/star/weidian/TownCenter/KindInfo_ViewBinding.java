/*
 * ButterKnife view binding for KindInfo. The constructor finds the required topbar view in the
 * inflated root and assigns it to mTopBar. unbind clears that field and the target, and throws
 * IllegalStateException if it is called a second time.
 */
package com.star.weidian.TownCenter;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class KindInfo_ViewBinding<T extends KindInfo> implements Unbinder {
	protected T target;

	@UiThread
	public KindInfo_ViewBinding(T target, View source) {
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
