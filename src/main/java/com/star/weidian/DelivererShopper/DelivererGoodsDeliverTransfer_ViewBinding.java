/*
 * Holds the ButterKnife binding for the deliver-transfer activity: the constructor fills mTopBar
 * from the inflated view, and unbind clears it once.
 */
package com.star.weidian.DelivererShopper;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

// =======================================================================
// 配送准备——顾客物流转账 绑定
// =======================================================================

public class DelivererGoodsDeliverTransfer_ViewBinding<T extends DelivererGoodsDeliverTransfer> implements Unbinder {
	protected T target;

	public DelivererGoodsDeliverTransfer_ViewBinding(T target, View source) {
		this.target = target;
		// findRequiredViewAsType throws if topbar is absent or is not a QMUITopBarLayout, and the
		// error message names the field.
		target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds the null target and throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mTopBar = null;

		this.target = null;
	}
}
