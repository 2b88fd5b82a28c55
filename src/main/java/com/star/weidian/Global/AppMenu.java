/*
 * Turns option menu selections into screen changes: each activity's onOptionsItemSelected hands
 * its Context and the chosen MenuItem to ShowMenu. ShowMenu tests the item id against sub_item1
 * through sub_item17. Matched ids start one activity each, except sub_item9, which opens the
 * portal site in an external viewer. Any other id does nothing.
 */
package com.star.weidian.Global;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.star.weidian.Footer.WeidianUsefulness;
import com.star.weidian.Login.MemberLogin;
import com.star.weidian.NewCenter.MemberInfo;
import com.star.weidian.NewCenter.NewCommentInfo;
import com.star.weidian.NewCenter.NewLeavewordInfo;
import com.star.weidian.MyselfCenter.MyInfo;
import com.star.weidian.OwnerCenter.OwnerInfo;
import com.star.weidian.R;
import com.star.weidian.SearchCenter.SearchScene;
import com.star.weidian.ShopperCenter.ShopperInfo;
import com.star.weidian.StoreCenter.RequestAgent;
import com.star.weidian.TownCenter.KindInfo;
import com.star.weidian.TownCenter.StoreInfo;
import com.star.weidian.TownCenter.TownInfo;
import com.star.weidian.TownCenter.WaresInfo;
import com.star.weidian.WeiDianApp.EnterTown;

public class AppMenu {
    /**
     * Starting an activity from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
     * which none of these intents set, so callers pass their Activity.
     */
    public void ShowMenu(Context context, MenuItem item) {
        // The ids are compared in order and only the first match runs. A menu entry with no branch
        // here is silently ignored, so new entries in app_menu need a matching case.
        if (item.getItemId() == R.id.sub_item1) {
            Intent intent = new Intent(context, StoreInfo.class);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item2) {
            Intent intent = new Intent(context, KindInfo.class);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item3) {
            Intent intent = new Intent(context, WaresInfo.class);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item4) {
            Intent intent = new Intent(context, MyInfo.class);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item5) {
            Intent intent = new Intent(context, OwnerInfo.class);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item6) {
            Intent intent = new Intent(context, ShopperInfo.class);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item7) {
            Intent intent = new Intent(context, MemberLogin.class);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item8) {
            Intent intent1 = new Intent(context, EnterTown.class);
            context.startActivity(intent1);
        } else if (item.getItemId() == R.id.sub_item9) {
            // Implicit VIEW intent: the system picks an app that handles the http URI. If no
            // installed app does, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse("http://www.shop-portal.example");
            intent.setData(uri);
            context.startActivity(intent);
        } else if (item.getItemId() == R.id.sub_item10) {
            context.startActivity(new Intent(context, WeidianUsefulness.class));
        } else if (item.getItemId() == R.id.sub_item11) {
            context.startActivity(new Intent(context, TownInfo.class));
        } else if (item.getItemId() == R.id.sub_item12) {
            context.startActivity(new Intent(context, MemberInfo.class));
        } else if (item.getItemId() == R.id.sub_item13) {
            context.startActivity(new Intent(context, NewCommentInfo.class));
        } else if (item.getItemId() == R.id.sub_item14) {
            context.startActivity(new Intent(context, NewLeavewordInfo.class));
        } else if (item.getItemId() == R.id.sub_item15) {
            context.startActivity(new Intent(context, SearchScene.class));
        } else if (item.getItemId() == R.id.sub_item16) {
            context.startActivity(new Intent(context, RequestAgent.class));
        } else if (item.getItemId() == R.id.sub_item17) {
            // ProvinceList is not imported, so it resolves to a class in this same Global package.
            context.startActivity(new Intent(context, ProvinceList.class));
        }
    }
}
