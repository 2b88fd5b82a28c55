/*
 * Reuses the privacy page's WebView flow, passing its own title, layout and service-agreement
 * link.
 */
package com.star.weidian.Footer;

import com.star.weidian.R;

/**
 * 用户服务协议：顶部工具栏加一个WebView，显示网站上的用户服务协议页面。
 */
public class UserService extends UserPrivacy {
    public UserService() {
        super("用户服务协议", R.layout.footer_user_service, "http://www.shop-portal.example/Footer/UserService.aspx");
    }
}
