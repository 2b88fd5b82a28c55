/*
 * Binds the top bar for CourierGoodsPostDetail: the constructor looks up R.id.topbar in the given
 * view as a QMUITopBarLayout and stores it in mTopBar, and unbind clears it again.
 */
package com.star.weidian.CourierShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class CourierGoodsPostDetail_ViewBinding<T extends CourierGoodsPostDetail> implements Unbinder {

	protected T target;
  
	public CourierGoodsPostDetail_ViewBinding(T target, View source) {
		this.target = target;

		// 头部
		target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mTopBar = null;

		this.target = null;
	}
	
}
