package com.star.weidian.StoreCenter;

import android.os.Bundle;

import com.star.weidian.Global.AppConfig;

/**
 * 添加证件界面: the owner-certificate photo step after AddStoreLicense2. It takes or picks the
 * photo as AddStoreLicense2 does, saves it under AppConfig.LocalOwnerCertify plus the TownID
 * folder and opens AddStoreVerify with the extras it was given plus OwnerCertify (the file name).
 */
public class AddOwnerCertify2 extends AddStoreLicense2
{
    {
        LocalFolder = AppConfig.LocalOwnerCertify;
        PictureExtra = "OwnerCertify";
        NextScreen = AddStoreVerify.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.setTitle("添加证件2");
    }
}
