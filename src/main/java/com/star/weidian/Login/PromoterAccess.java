/*
 * Asks the server whether a promoter has permission, looked up either by name or by ID, and turns
 * the first returned field into a boolean.
 */
package com.star.weidian.Login;

import com.star.weidian.Global.DataReturn;

public class PromoterAccess{
    //判读导购是否有权限
    public boolean PromoterAccessByName(String PromoterName){
        boolean IsAuthority = false;
        DataReturn dataReturn = new DataReturn();
        String[] datas = dataReturn.ReturnData("GetPromoterAccessByPromoterName/" + PromoterName);
        // Only "1" yields true. "0", any other text, a null result or an empty array all end as
        // false; the last two reach false through the catch.
        try {
            String Checktext = datas[0];
            if (Checktext.equals("1")) {
                IsAuthority = true;
            } else if (Checktext.equals("0")) {
                IsAuthority = false;
            }//判断是否有权限
        } catch (Exception e) {
            IsAuthority = false;
        }
        return IsAuthority;
    }

    public boolean PromoterAccessByID(String PromoterID){
        boolean IsAuthority = false;
        DataReturn dataReturn = new DataReturn();
        String[] datas = dataReturn.ReturnData("GetPromoterAccessByPromoterID/" + PromoterID);
        try {
            String Checktext = datas[0];
            if (Checktext.equals("1")) {
                IsAuthority = true;
            } else if (Checktext.equals("0")) {
                IsAuthority = false;
            }//判断是否有权限
        } catch (Exception e) {
            // Same rules as the lookup by name, except that failures are also printed.
            IsAuthority = false;
            e.printStackTrace();
        }
        return IsAuthority;
    }
}
