/*
 * Asks the server whether a deliverer may log in, by name or by ID, and turns the first element of
 * the reply into a boolean. The by-name variant swallows exceptions silently, while the by-ID
 * variant prints their stack trace; both then return false.
 */
package com.star.weidian.Login;

import com.star.weidian.Global.DataReturn;

public class DelivererAccess  {
    //这里传递的参数类型为String
    //判断方法为检验返回值String[]的第一个元素是否为1
    //1为允许登录 0为不允许登录 出现异常也视为不允许登录
    //通过传递快递员用户名进行判断
    public boolean DelivererAccessByName(String DelivererName){
        DataReturn dataReturn=new DataReturn();
        String[] result;
        result=dataReturn.ReturnData("GetDelivererAccessByDelivererName/"+DelivererName);
        String access="";
        boolean Access=false;
        try{
            // A null reply, an empty array or a null first element throws at this point. The catch
            // turns that into false.
            access=result[0];
            // A value other than "1" or "0", such as "2", leaves Access at its initial false.
            if(access.equals("1")){
                Access=true;
            }else if(access.equals("0")){
                Access=false;
            }
        }catch (Exception e){
            Access=false;
        }
        return Access;
    }
    //通过传递快递员ID进行判断
    public boolean DelivererAccessByID(String DelivererID){
        DataReturn dataReturn=new DataReturn();
        String[] result;
        result=dataReturn.ReturnData("GetDelivererAccessByDelivererID/"+DelivererID);
        String access="";
        boolean Access=false;
        try{
            access=result[0];
            if(access.equals("1")){
                Access=true;
            }else if(access.equals("0")){
                Access=false;
            }
        }catch (Exception e){
            // The trace is printed, and Access keeps its initial false.
            e.printStackTrace();
        }
        return Access;
    }
}
