/*
 * Saves a store picture in a folder for the town alone, so it works without a StoreID extra, then
 * opens PromoterAddStoreSelect with the extras.
 */
package com.star.weidian.PromoterOwner;

import com.star.weidian.Global.AppConfig;

/**
 * 推广员添加商店图片：拍照或选择商店图片，保存在当前城镇的目录下，然后打开PromoterAddStoreSelect。
 */
public class PromoterAddStorePicture2 extends PromoterAddPicture {

    @Override
    String Title() {
        return "添加商店图片2";
    }

    @Override
    String PictureDir() {
        return AppConfig.LocalStorePicture + TownIDTV.getText() + "/";
    }

    @Override
    void PictureSaved() {
        StartNext(PromoterAddStoreSelect.class);
    }
}
