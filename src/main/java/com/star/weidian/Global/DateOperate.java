/*
 * Checks "yyyy-MM-dd" date strings and does approximate arithmetic on them, counting every year as
 * 365 days and every month as 30 days. DateSub and DateAdd each check their input with
 * isValidDate; an input that fails the check leaves year, month and day at zero.
 */
package com.star.weidian.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class DateOperate {
	
	/**
	 * True only if s has the exact digit layout and names a real calendar day under strict
	 * parsing, so "2021-02-30" gives false.
	 */
	public static boolean isValidDate(String s){
		boolean ret = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}").matcher(s).matches();
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			df.setLenient(false);
			df.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
			ret = false;
		}		
		return ret;
	}
	
	public int DateSub(String startdate, String enddate){
		int sub = 0;
		int yearend = 0,yearstart=0,monthend=0,monthstart=0,dayend=0,daystart=0;
		if(isValidDate(enddate)){
			/////////得到结尾年月日
			String[] sEndDate = enddate.split("-");
			yearend = Integer.valueOf(sEndDate[0]);	
			monthend = Integer.valueOf(sEndDate[1]);
			dayend = Integer.valueOf(sEndDate[2]);
			
		}		
		if(isValidDate(startdate)){
			/////////得到开始年月日
			String[] sStartDate = startdate.split("-");
			yearstart = Integer.valueOf(sStartDate[0]);	
			monthstart = Integer.valueOf(sStartDate[1]);
			daystart = Integer.valueOf(sStartDate[2]);
		}			
		////////////开始计算
		int index = 0;
		// Example: from 2020-03-10 to 2021-01-05, index is -2, so one year is borrowed: 365*0 +
		// 30*10 + (5-10) = 295.
		index = monthend - monthstart;
		if (index >= 0){
			sub = sub + 365 * (yearend - yearstart );
		}else {
			sub = sub + 365 * (yearend - yearstart - 1 );
			index = index + 12;
		}		
		sub = sub + 30 * index + (dayend - daystart);
		return sub;
	}
	
	public String DateAdd(String start, int add){
		String end = "";
		int yearend = 0,yearstart=0,monthend=0,monthstart=0,dayend=0,daystart=0;
		if(isValidDate(start)){
			/////////得到开始年月日
			String[] sStartDate = start.split("-");
			yearstart = Integer.valueOf(sStartDate[0]);	
			monthstart = Integer.valueOf(sStartDate[1]);
			daystart = Integer.valueOf(sStartDate[2]);
		}	
		
		///////////计算天数
		int yearnum = add / 365;
		int mingtian = add % 365;	
		int monthnum = mingtian / 30;
		int daynum = daystart + mingtian % 30;
		
		///////////////根据实际的天数来计算
		if (daynum > 30){
			////////一个月不足30天时累加给月;
			daynum = daynum - 30;
			monthnum = monthstart + monthnum + 1;
			if (monthnum <= 12){
				yearnum = yearstart + yearnum;
			}else{
				//////一年不足12个月时累加到年
				yearnum = yearstart + yearnum + (monthnum - 1) / 12;
				monthnum = (monthnum - 1) % 12 + 1;
			}
		}else{
			//////若不满一个月，累加给月
			monthnum = monthstart + monthnum;
			if (monthnum <= 12){
				yearnum = yearstart + yearnum;
			}else{
				//////一年不足12个月时累加到年
				monthnum = monthnum - 12;
				yearnum = yearstart + yearnum + 1;
			}
		}		
		// The parts are not zero-padded, so the result may not match isValidDate's pattern.
		end = String.valueOf(yearnum) + "-" + String.valueOf(monthnum) + "-" +String.valueOf(daynum);
		return end;
	}	
}
