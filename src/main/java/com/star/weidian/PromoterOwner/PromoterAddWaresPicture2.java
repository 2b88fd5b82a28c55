/*
 * Saves a product picture in a folder per town and store, then asks what kind of product to add
 * and opens the matching info screen with the received extras, picture name and town ID.
 */
package com.star.weidian.PromoterOwner;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.star.weidian.Global.AppConfig;

/**
 * 推广员添加商品图片：拍照或选择商品图片，保存在商店所在城镇和商店的目录下，然后按商品种类打开
 * PromoterAddWaresInfo（服务商品，没有尺寸和重量）或PromoterAddWaresInfo2（实物商品）。
 */
public class PromoterAddWaresPicture2 extends PromoterAddPicture {

    @Override
    String Title() {
        return "添加商品图片2";
    }

    @Override
    String PictureDir() {
        return AppConfig.LocalWaresPicture + TownIDTV.getText() + "/" + StoreIDTV.getText() + "/";
    }

    @Override
    void PictureSaved() {
        new AlertDialog.Builder(this).setTitle("添加商品选择")
                .setItems(new String[]{"添加服务商品", "添加实物商品"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index: 0 opens PromoterAddWaresInfo and 1
                        // opens PromoterAddWaresInfo2. Dismissing the dialog starts nothing,
                        // though the file is already saved.
                        StartNext(which == 0 ? PromoterAddWaresInfo.class : PromoterAddWaresInfo2.class);
                    }
                }).show();
    }
}
