/*
 * Generated ButterKnife binder that ButterKnife.bind in PromoterMyVerifyDetail.onCreate uses: the
 * constructor finds the view with id topbar inside source and assigns it to mTopBar, and unbind
 * clears it again.
 */
package com.star.weidian.PromoterOwner;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.R;

public class PromoterMyVerifyDetail_ViewBinding<T extends PromoterMyVerifyDetail> implements Unbinder {
    protected T target;

    @UiThread
    public PromoterMyVerifyDetail_ViewBinding(T target, View source) {
        this.target = target;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar,"field 'mTopBar'", QMUITopBarLayout.class);
    }

    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTopBar = null;
        this.target= null;
    }
}
