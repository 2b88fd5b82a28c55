/*
 * Holds the app's shared settings as public, mutable statics: the server socket address,
 * Windows-style server directories, local picture directories and picture size limits. The server
 * port can be overridden with a system property, and it falls back to a default otherwise. Each
 * path is built by concatenating onto the one before it when the class initializes. Reassigning a
 * base such as ServerPath later therefore leaves every derived path unchanged. The "2" fields
 * mirror the same six picture subfolders under a second root. For example, LocalWaresPicture ends
 * up as StoragePath + "WeiDianWang/WeiDianPicture/WaresPicture/".
 */
package com.star.weidian.Global;

import android.os.Environment;

public class AppConfig {
    // 微店网的服务器通讯地址
    public static String ServerIP = System.getProperty("weidian.server.ip", "203.0.113.10");//服务器地址
    /**
     * Integer.getInteger returns 52527 when the weidian.server.port property is absent or not a
     * valid integer.
     */
    public static int ServerPort = Integer.getInteger("weidian.server.port", 52527);
    /**
     * Server paths use backslashes and end with one, so the next folder name can be appended
     * directly.
     */
    public static String ServerPath = "C:\\www\\WeiDianWang\\";// 服务器物理盘根目录
    public static String ServerWeiDianApp = ServerPath + "WeiDianApp\\";// 服务器APP程序目录
    public static String ServerWeiDianPicture = ServerPath + "WeiDianPicture\\";// 服务器图片根目录
    public static String ServerStorePicture = ServerWeiDianPicture + "StorePicture\\"; // 服务器图片根目录/门店照片
    public static String ServerStoreLicense = ServerWeiDianPicture + "StoreLicense\\";// 服务器图片根目录/营业执照
    public static String ServerOwnerCertify = ServerWeiDianPicture + "OwnerCertify\\";// 服务器图片根目录/老板认证
    public static String ServerScenePicture = ServerWeiDianPicture + "ScenePicture\\";// 服务器图片根目录/场景图片
    public static String ServerWaresPicture = ServerWeiDianPicture + "WaresPicture\\";// 服务器图片根目录/商品图片
    public static String ServerSidePicture = ServerWeiDianPicture + "SidePicture\\";// 服务器图片根目录/轮播图片
    // 服务器第二套图片目录
    public static String ServerWeiDianPicture2 = ServerPath + "WeiDianPicture2\\";// 服务器图片根目录
    public static String ServerStorePicture2 = ServerWeiDianPicture2 + "StorePicture\\"; // 服务器图片根目录/门店照片
    public static String ServerStoreLicense2 = ServerWeiDianPicture2 + "StoreLicense\\";// 服务器图片根目录/营业执照
    public static String ServerOwnerCertify2 = ServerWeiDianPicture2 + "OwnerCertify\\";// 服务器图片根目录/老板认证
    public static String ServerScenePicture2 = ServerWeiDianPicture2 + "ScenePicture\\";// 服务器图片根目录/场景图片
    public static String ServerWaresPicture2 = ServerWeiDianPicture2 + "WaresPicture\\";// 服务器图片根目录/商品图片
    public static String ServerSidePicture2 = ServerWeiDianPicture2 + "SidePicture\\";// 服务器图片根目录/轮播图片

    /**
     * Read once at class load from external storage. Every Local path ends in "/" because
     * AsyncImageLoader appends file names without adding a separator.
     */
    public static String StoragePath = Environment.getExternalStorageDirectory()
            .getPath()
            + "/";//SD卡的地址
    public static String LocalPath = StoragePath + "WeiDianWang/";// APP存放图片的路径
    public static String LocalWeiDianApp = LocalPath + "WeiDianApp/";// 本地传输目录/APP程序
    public static String LocalWeiDianPicture = LocalPath + "WeiDianPicture/";// 微店网的本地图片文件夹
    public static String LocalStorePicture = LocalWeiDianPicture + "StorePicture/";// 微店网的本地图片文件夹
    public static String LocalStoreLicense = LocalWeiDianPicture + "StoreLicense/";// 微店网的本地图片文件夹
    public static String LocalOwnerCertify = LocalWeiDianPicture + "OwnerCertify/";// 微店网的本地图片文件夹
    public static String LocalScenePicture = LocalWeiDianPicture + "ScenePicture/";// 微店网的本地图片文件夹
    public static String LocalWaresPicture = LocalWeiDianPicture + "WaresPicture/";// 微店网的本地图片文件夹
    public static String LocalSidePicture = LocalWeiDianPicture + "SidePicture/";// 微店网的本地图片文件夹
    public static String LocalWeiDianPicture2 = LocalPath + "WeiDianPicture2/";
    public static String LocalStorePicture2 = LocalWeiDianPicture2 + "StorePicture/";
    public static String LocalStoreLicense2 = LocalWeiDianPicture2 + "StoreLicense/";
    public static String LocalOwnerCertify2 = LocalWeiDianPicture2 + "OwnerCertify/";
    public static String LocalScenePicture2 = LocalWeiDianPicture2 + "ScenePicture/";
    public static String LocalWaresPicture2 = LocalWeiDianPicture2 + "WaresPicture/";
    public static String LocalSidePicture2 = LocalWeiDianPicture2 + "SidePicture/";
    // 自动存储的图片大小
    public static int PictureWidth = 640;
    public static int PictureHeight = 480;
    public static int PictureMaxSize = 200;
}
