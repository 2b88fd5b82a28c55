/*
 * Asks the server through DataReturn whether a courier has access, by name or by id. Each method
 * reads the first element of the returned array and answers true only when it is exactly "1". A
 * "0", any other value, or an exception while reading gives false. The by-name method ignores that
 * exception silently, while the by-id method prints its stack trace.
 */
package com.star.weidian.Login;

import com.star.weidian.Global.DataReturn;

public class CourierAccess { //用于检查快递员权限
    public boolean CourierAccessByName(String CourierName) {
        boolean AccessDetail = false;
        DataReturn dataReturn = new DataReturn();
        String URLPath = "GetCourierAccessByCourierName/" + CourierName;
        String[] CourierADetail = dataReturn.ReturnData(URLPath);
        try {
            String CAccess = CourierADetail[0];
            if (CAccess.equals("1")) {
                AccessDetail = true;
            }
            if (CAccess.equals("0")) {
            }
        } catch (Exception e) {

        }
        return AccessDetail;
    }

    public boolean CourierAccessByID(String CourierID) {
        boolean AccessDetail = false;
        DataReturn dataReturn = new DataReturn();
        String URLPath = "GetCourierAccessByCourierID/" + CourierID;
        String[] CourierADetail = dataReturn.ReturnData(URLPath);
        try {
            String CAccess = CourierADetail[0];
            if (CAccess.equals("1")) {
                AccessDetail = true;
            } else if (CAccess.equals("0")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AccessDetail;
    }
}
