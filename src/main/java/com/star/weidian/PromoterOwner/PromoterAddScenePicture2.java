/*
 * Saves a store's scene picture in a folder per town and store, then opens PromoterAddScene with
 * the received extras plus the picture name and town ID.
 */
package com.star.weidian.PromoterOwner;

import com.star.weidian.Global.AppConfig;

/**
 * 推广员添加场景图片：拍照或选择商店的场景图片，保存在商店所在城镇和商店的目录下，然后打开PromoterAddScene。
 */
public class PromoterAddScenePicture2 extends PromoterAddPicture {

    @Override
    String Title() {
        return "添加场景图片2";
    }

    @Override
    String PictureDir() {
        return AppConfig.LocalScenePicture + TownIDTV.getText() + "/" + StoreIDTV.getText() + "/";
    }

    @Override
    void PictureSaved() {
        StartNext(PromoterAddScene.class);
    }
}
