/*
 * Robolectric tests of town-level pages, sharing StoreTestBase's server and the town saved in
 * preferences. Most tests insert rows with server.sql, set up an activity and settle its loading.
 * They then check the first row of a list with rowValue, or the intent a tap started. The province
 * tests drive paging by calling onScroll and onScrollStateChanged directly, as a list scrolled to
 * its end would. They check the row count and the footer's progress spinner.
 */
package com.star.weidian.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.star.weidian.Footer.WeidianUsefulness;
import com.star.weidian.Global.ProvinceList;
import com.star.weidian.NewCenter.MemberInfo;
import com.star.weidian.NewCenter.NewCommentInfo;
import com.star.weidian.NewCenter.NewLeavewordInfo;
import com.star.weidian.R;
import com.star.weidian.StoreCenter.RequestAgent;
import com.star.weidian.StoreCenter.StoreCenter;
import com.star.weidian.TestServer;
import com.star.weidian.TownCenter.TownInfo;
import com.star.weidian.WaresCenter.WaresCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The town's other pages: the agent request, what is new, the overview, the uses page, the provinces. */
public class TownPagesTest extends StoreTestBase {

    @Test
    public void callOrTextTheAgent() {
        Activity agent = Robolectric.setupActivity(RequestAgent.class);
        // The phone button starts a tel: intent with the agent's number.
        assertEquals("tel:15500000000", tapForLastStarted(agent, R.id.PhoneBT).getDataString());
        ((android.widget.EditText) agent.findViewById(R.id.RequestET)).setText("我想做代理");
        // The message button sends the typed text through SmsManager, whose shadow keeps the last
        // text sent.
        tapForLastStarted(agent, R.id.MessageBT);
        assertEquals("短信已发送!", ShadowToast.getTextOfLatestToast());
        assertEquals("我想做代理", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void whatIsNewInTheTown() {
        String id = shop("新开张", null);
        member("新会员");
        server.sql("INSERT INTO Comments (Comment, StoreID, TownID, MemberName) VALUES ('不错', ?, 1095, '评论人')", id);
        server.sql("INSERT INTO Leavewords (Leaveword, StoreID, TownID, MemberName) VALUES ('你好', ?, 1095, '留言人')", id);
        Activity members = Robolectric.setupActivity(MemberInfo.class);
        TestServer.settle();
        // The member just logged in shows as row 0 under the "mName" key.
        assertEquals("新会员", rowValue(members, R.id.MemberLV, 0, "mName"));
        // The new-things centre is an ActivityGroup, and its store tab is found by the id
        // "StoreInfo".
        ActivityGroup center = (ActivityGroup) follow(tapForLastStarted(members, R.id.NewCenterBT));
        Activity stores = center.getLocalActivityManager().getActivity("StoreInfo");
        assertEquals("新开张", rowValue(stores, R.id.StoreLV, 0, "Name"));
        assertEquals(StoreCenter.class.getName(), pick(stores, R.id.StoreLV, 0).getComponent().getClassName());
        // Both screens are set up before a single settle lets their lists load.
        Activity comments = Robolectric.setupActivity(NewCommentInfo.class);
        Activity messages = Robolectric.setupActivity(NewLeavewordInfo.class);
        TestServer.settle();
        assertEquals("评论人", rowValue(comments, R.id.CommentLV, 0, "mName"));
        assertEquals("留言人", rowValue(messages, R.id.LeavewordLV, 0, "mName"));
    }

    @Test
    public void townOverview() {
        String id = shop("旗舰店", null);
        // Marks every store as an agent, so the overview's agent list includes the new store.
        server.sql("UPDATE Stores SET IsAgent = 1");
        server.sql("INSERT INTO Wares (WaresName, PictureName, PromoteUnit, PromotePrice, StoreID, TownID) VALUES ('芒果', 'w', '斤', 9, ?, 1095)", id);
        FragmentActivity overview = Robolectric.setupActivity(TownInfo.class);
        TestServer.settle();
        // The two lists live in fragments, so they are found through the fragment manager and each
        // fragment's view.
        ListView agents = overview.getSupportFragmentManager().findFragmentById(R.id.TownFragment).getView().findViewById(R.id.StoreListView);
        ListView wares = overview.getSupportFragmentManager().findFragmentById(R.id.WaresFragment).getView().findViewById(R.id.WaresLV);
        assertEquals("旗舰店", ((java.util.Map<?, ?>) agents.getItemAtPosition(0)).get("Name"));
        assertEquals("芒果", ((java.util.Map<?, ?>) wares.getItemAtPosition(0)).get("Name"));
        // Tapping a ware row through the shadow opens WaresCenter.
        shadowOf(wares).performItemClick(0);
        assertEquals(WaresCenter.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void usesPageFromTheMenu() {
        Activity town = Robolectric.setupActivity(com.star.weidian.TownCenter.Town.class);
        TestServer.settle();
        // The menu item starts the uses page; follow opens it so its WebView's last loaded URL can
        // be read.
        shadowOf(town).clickMenuItem(R.id.sub_item10);
        Activity uses = follow(lastStarted());
        assertEquals(WeidianUsefulness.class, uses.getClass());
        assertEquals("http://www.shop-portal.example/Footer/WeidianUsefulness.aspx",
                shadowOf((android.webkit.WebView) uses.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void provincesPageByPage() {
        // Adds ten provinces, with IDs 101 to 110 and names 省1 to 省10.
        for (int i = 1; i <= 10; i++) {
            server.sql("INSERT INTO Provinces (ProvinceID, ProvinceName) VALUES (?, ?)", 100 + i, "省" + i);
        }
        ProvinceList provinces = Robolectric.setupActivity(ProvinceList.class);
        TestServer.settle();
        ListView list = provinces.findViewById(R.id.ProvinceListView);
        // After the first load the list holds 11 entries, the last of them being the footer.
        assertEquals(11, list.getCount()); // ten rows and the footer
        // First visible 1 plus 10 visible equals the total of 11, so the end of the list is in
        // view. The idle state then asks for the next page.
        provinces.onScroll(list, 1, 10, 11);
        provinces.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.settle();
        // The second page adds two rows, 11 to 13. Row 11 is then 省10 and the footer moves to row
        // 12.
        assertEquals(13, list.getCount());
        assertEquals("省10", rowValue(provinces, R.id.ProvinceListView, 11, "Name"));
    }

    @Test
    public void provincesShowTheSpinnerWhileTheNextPageLoads() {
        for (int i = 1; i <= 10; i++) {
            server.sql("INSERT INTO Provinces (ProvinceID, ProvinceName) VALUES (?, ?)", 100 + i, "省" + i);
        }
        ProvinceList provinces = Robolectric.setupActivity(ProvinceList.class);
        TestServer.settle();
        ListView list = provinces.findViewById(R.id.ProvinceListView);
        // Entry 10 of 11 is the footer; its progress view is kept so it can be checked across the
        // load.
        android.view.View spinner = list.getAdapter().getView(10, null, list).findViewById(R.id.pg); // the footer's
        provinces.onScroll(list, 1, 10, 11);
        provinces.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Right after the idle call and before settle, the spinner shows while the page loads.
        assertEquals(android.view.View.VISIBLE, spinner.getVisibility());
        TestServer.settle();
        // Once the page has loaded, the spinner is hidden again.
        assertEquals(android.view.View.GONE, spinner.getVisibility());
        // 3 plus 10 reaches the total of 13 again; with no further page to load, the spinner stays
        // hidden.
        provinces.onScroll(list, 3, 10, 13); // past the last page
        provinces.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.settle();
        assertEquals(android.view.View.GONE, spinner.getVisibility());
    }
}
