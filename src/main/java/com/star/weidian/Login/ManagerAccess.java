/*
 * Asks the server whether a manager has access, looked up either by name or by ID. A first reply
 * entry of "1" gives true; "0", any other value, or an exception while reading the reply gives
 * false.
 */
package com.star.weidian.Login;

import com.star.weidian.Global.DataReturn;

public class ManagerAccess {
    /*根据管理员名获取管理员访问属性*/
    public boolean ManagerAccessByName(String ManagerName)
    {
        boolean ManagerAccess=false;
        DataReturn dataReturn = new DataReturn();
        // The name is put into the path without encoding.
        String[] reporter = dataReturn.ReturnData("GetManagerAccessByManagerName/" + ManagerName);
        // An empty or null reply throws inside this block, and the method then returns the default
        // false.
        try {
            String managerAccess = reporter[0];
            // Only the exact string "1" grants access.
            if(managerAccess.equals("1"))
                ManagerAccess=true;
            else if(managerAccess.equals("0"))
                ManagerAccess=false;
        }catch(Exception e){

        }
        return ManagerAccess;
    }
    /*根据管理员ID获取管理员访问属性*/
    public boolean ManagerAccessByID(String ManagerID)
    {
        boolean ManagerAccess=false;
        DataReturn dataReturn = new DataReturn();
        // Same lookup as by name, but keyed on the ID; here a failure is also logged.
        String[] reporter = dataReturn.ReturnData("GetManagerAccessByManagerID/" + ManagerID);
        try {
            String managerAccess = reporter[0];
            if(managerAccess.equals("1"))
                ManagerAccess=true;
            else if(managerAccess.equals("0"))
                ManagerAccess=false;
        }catch(Exception e){
            e.printStackTrace();
        }
        return ManagerAccess;
    }
}
