/*
 * Advertisement click base that forwards the clicked AdvertisementSubBean to onNoDoubleClick only
 * when CommonUtils.isFastClick returns false; subclasses implement onNoDoubleClick, not onClick.
 */
package com.melvitix.iap.click;

import com.melvitix.iap.bean.AdvertisementSubBean;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.view.AdvertisementViewPager;

public abstract class NoDoubleClickBeanListener implements AdvertisementViewPager.OnADClickListener {
    @Override
    public void onClick(AdvertisementSubBean b) {
        if (!CommonUtils.isFastClick()) {
            onNoDoubleClick(b);
        }
    }

	protected abstract void onNoDoubleClick(AdvertisementSubBean b);
}
