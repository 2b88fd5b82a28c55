package com.star.weidian;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets the screens built on ActivityGroup (TownCenter, MemberCenter and the staff centres) open under
 * Robolectric: on SDK 35 the framework asks, for each activity such a group starts, whether it is an
 * SDK-sandbox activity, through a system context that Robolectric leaves null. No app here is one.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
