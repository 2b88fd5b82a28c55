package com.star.weidian.StoreCenter;

import com.star.weidian.Global.AppConfig;

/**
 * Camera-preview owner-certificate step after AddStoreLicense: saves the photo under
 * AppConfig.LocalOwnerCertify plus the TownID folder and opens AddStoreVerify with the extras it
 * was given plus OwnerCertify (the file name).
 */
public class AddOwnerCertify extends AddStoreLicense
{
    {
        LocalFolder = AppConfig.LocalOwnerCertify;
        PictureExtra = "OwnerCertify";
        NextScreen = AddStoreVerify.class;
    }
}
