/*
 * Drives the member's delivery-address screens against the test server's database: picking a town
 * and adding an address, refusing a city with no towns, listing and opening an address, changing
 * it, and deleting it. Tests that begin from an existing address seed one row through post, which
 * inserts it for the base class's member and returns the new PostID so later screens can be opened
 * with it as an extra. Each test checks both the toast and the stored row, so a screen that
 * reports success without writing fails, and so does a write that shows no message.
 */
package com.star.weidian.shopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.Spinner;

import com.star.weidian.R;
import com.star.weidian.ShopperCenter.AddPostInfo;
import com.star.weidian.ShopperCenter.AddPostSelect;
import com.star.weidian.ShopperCenter.ChangePost;
import com.star.weidian.ShopperCenter.ChangePostInfo;
import com.star.weidian.ShopperCenter.DeletePost;
import com.star.weidian.ShopperCenter.MyPostDetail;
import com.star.weidian.ShopperCenter.MyPostList;
import com.star.weidian.ShopperCenter.SelectTownPost;

import org.junit.Test;

/** The member's delivery addresses. */
public class ShopperAddressTest extends ShopperTestBase {

    /**
     * Inserts one address in 浙江/杭州/西湖 for the test member under the given name; the fixed fields
     * are the values the detail tests read back later, such as RegisterAddress 北路2号 and Mobile
     * 139.
     */
    private String post(String name) {
        server.sql("INSERT INTO Posts (PostName, ProvinceName, CityName, TownName, SignAddress, RegisterAddress, RealName,"
                + " Mobile, Phone, MemberID, MemberName) VALUES (?, '浙江', '杭州', '西湖', '北门', '北路2号', '张三', '139', '0571', ?, ?)",
                name, memberID, MEMBER);
        // The largest PostID is the row just inserted, returned as text so it can be passed
        // straight on as the PostID extra.
        return server.one("SELECT MAX(PostID) FROM Posts");
    }

    @Test
    public void addressIsAddedInAPickedTown() {
        SelectTownPost town = open(SelectTownPost.class);
        String townName = text(town, R.id.TownNameTV);
        // The first town shown must match the TownID beside it, so the name later stored is
        // checked against the database instead of a hard-coded value.
        assertEquals(server.one("SELECT TownName FROM Towns WHERE TownID = ?", text(town, R.id.TownIDTV)), townName);
        tap(town, R.id.ConfirmCityButton);
        AddPostSelect select = next(town, AddPostSelect.class);
        // Picks the entry for adding without coordinates, which leads to the plain info form.
        tapItem(select, "无经纬度添加配送");
        AddPostInfo add = next(select, AddPostInfo.class);
        type(add, R.id.PostNameET, "家");
        type(add, R.id.SignAddressET, "北门");
        // The slash must reach the database unchanged, because the final assertion expects 北路2/3号.
        type(add, R.id.RegisterAddressET, "北路2/3号");
        type(add, R.id.RealNameET, "张三");
        type(add, R.id.MobileET, "139");
        type(add, R.id.PhoneET, "0571");
        tap(add, R.id.AddPostBT);

        assertEquals("恭喜您，添加配送信息成功！", toast());
        next(add, MyPostList.class);
        // Joins the first stored row's columns with |, giving 家|town|北路2/3号|张三|member; this also
        // proves the town picked on the first screen travelled through both later screens.
        assertEquals("家|" + townName + "|北路2/3号|张三|" + MEMBER, String.join("|", server.query(
                "SELECT PostName, TownName, RegisterAddress, RealName, MemberName FROM Posts").get(0)));
    }

    @Test
    public void aCityWithoutTownsForwardsNoTownOfTheCityBefore() {
        // Adds a city 新城 under each province; no town exists beneath it, which is the case under
        // test.
        server.sql("INSERT INTO Cities (CityName, ProvinceID) SELECT '新城', ProvinceID FROM Provinces");
        SelectTownPost town = open(SelectTownPost.class);
        Spinner cities = town.findViewById(R.id.CitySP);
        // Picks the last spinner entry, which the next assertion confirms is 新城.
        cities.setSelection(cities.getCount() - 1);
        // Waits for the work set off by the selection to finish before the labels are read.
        com.star.weidian.TestServer.settle();
        assertEquals("新城", text(town, R.id.CityNameTV));
        // The town label must be empty and must not still hold a town of the city selected before.
        assertEquals("", text(town, R.id.TownNameTV));
        tap(town, R.id.ConfirmCityButton);
        assertEquals("请您选择完整的信息!", toast());
        // An incomplete pick must not be forwarded, so no next screen may start.
        assertNull(started(town));
    }

    @Test
    public void addressListOpensItsDetail() {
        post("家");
        MyPostList list = open(MyPostList.class);
        assertEquals("家", text(row(list, R.id.PostLV, 0), R.id.NameTV));
        tapRow(list, R.id.PostLV, 0);
        MyPostDetail detail = next(list, MyPostDetail.class);
        // Province, city and town are joined with no separator: 浙江 + 杭州 + 西湖 gives 浙江杭州西湖.
        assertEquals("浙江杭州西湖", text(detail, R.id.AddressTV));
        assertEquals("北路2号", text(detail, R.id.RegisterAddressTV));
        assertEquals("139", text(detail, R.id.MobileTV));
    }

    @Test
    public void addressDetailsAreChanged() {
        String postID = post("家");
        // Opens the detail directly with the same extras a list tap would pass.
        MyPostDetail detail = open(MyPostDetail.class, "PostID", postID, "PostName", "家");
        tap(detail, R.id.ChangePostBT);
        ChangePost change = next(detail, ChangePost.class);
        tapItem(change, "更改配送信息");
        ChangePostInfo info = next(change, ChangePostInfo.class);
        // The form is prefilled with the stored SignAddress 北门 before any edit.
        assertEquals("北门", text(info, R.id.SignAddressET));
        type(info, R.id.PostNameET, "公司");
        type(info, R.id.MobileET, "138");
        type(info, R.id.SignAddressET, "北门2/3号");
        tap(info, R.id.ChangePostBT);

        assertEquals("恭喜您，更改配送信息成功！", toast());
        // After saving, the flow returns to the ChangePost menu.
        next(info, ChangePost.class);
        // Only the three edited columns are read, selected by PostID, so a newly inserted row
        // could not satisfy the check.
        assertEquals("公司|138|北门2/3号", String.join("|", server.query(
                "SELECT PostName, Mobile, SignAddress FROM Posts WHERE PostID = ?", postID).get(0)));
    }

    @Test
    public void addressIsDeleted() {
        String postID = post("家");
        MyPostDetail detail = open(MyPostDetail.class, "PostID", postID, "PostName", "家");
        tap(detail, R.id.DeletePostBT);
        DeletePost delete = next(detail, DeletePost.class);
        tap(delete, R.id.DeleteBT);

        assertEquals("恭喜您，删除成功！", toast());
        next(delete, MyPostList.class);
        // Counting every row proves the only address was removed from the table, not just hidden
        // from the list.
        assertEquals("0", server.one("SELECT COUNT(*) FROM Posts"));
    }
}
