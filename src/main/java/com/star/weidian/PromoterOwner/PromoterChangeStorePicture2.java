/*
 * Saves a replacement store picture in the town's store-picture folder, then opens
 * PromoterChangeStorePicture3 with the received extras, picture name and town ID.
 */
package com.star.weidian.PromoterOwner;

import com.star.weidian.Global.AppConfig;

/**
 * 推广员更改商店图片：拍照或选择新的商店图片，保存在商店所在城镇的目录下，然后打开
 * PromoterChangeStorePicture3上传它。
 */
public class PromoterChangeStorePicture2 extends PromoterAddPicture {

    @Override
    String Title() {
        return "更改商店图片2";
    }

    @Override
    String PictureDir() {
        // Same folder as new store pictures, keyed only by the town ID.
        return AppConfig.LocalStorePicture + TownIDTV.getText() + "/";
    }

    @Override
    void PictureSaved() {
        StartNext(PromoterChangeStorePicture3.class);
    }
}
