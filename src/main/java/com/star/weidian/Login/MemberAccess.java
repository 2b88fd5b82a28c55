/*
 * Asks the server whether a member may log in, looked up by name or by ID, and turns the first
 * element of the reply into a boolean. "1" gives true; any other value, a null element, a null
 * reply or an empty array gives false, because any exception is caught and leaves access false.
 */
package com.star.weidian.Login;

import com.star.weidian.Global.DataReturn;

//检查会员当前是否可以登录（封号状态）
public class MemberAccess {
    //根据会员名
    public boolean MemberAccessByName(String MemberName){
        DataReturn dr=new DataReturn();
        String[] string=dr.ReturnData("GetMemberAccessByMemberName/"+MemberName);
        boolean access=false;
        try{
            String flag=string[0];
            if(flag.equals("1")){
                access=true;
            }else if(flag.equals("0")){
                access=false;
            }
        }catch (Exception e){
        }
        return access;
    }
    //根据会员编号
    public boolean MemberAccessByID(String MemberID){
        DataReturn dr=new DataReturn();
        String[] string=dr.ReturnData("GetMemberAccessByMemberID/"+MemberID);
        boolean access=false;
        try{
            String flag=string[0];
            if(flag.equals("1")){
                access=true;
            }else if(flag.equals("0")){
                access=false;
            }
        }catch (Exception e){
            // This variant prints caught exceptions, while the by-name variant swallows them
            // silently; both still return false.
            e.printStackTrace();
        }
        return access;
    }
}
