/*
 * Checks input strings against whole-string regular expressions, compiling each pattern on every
 * call.
 */
package com.solnodor.accompanycube.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataFormat {


	/**
	 * 正则表达式验证手机号码
	 */
	public static boolean isPhone(String phone){
		String strr="^1[358]\\d{9}$";
		Pattern p = Pattern.compile(strr);  
		Matcher m = p.matcher(phone);    
		return m.matches(); 
	}
	
	/**
	 * 正则表达式判断输入的是否为非0正整数
	 */
	public static boolean isAmount(String amount){
		// A leading zero fails, so "0" and "05" are rejected while "50" passes.
		String strr="^[1-9]\\d*$";
		Pattern p = Pattern.compile(strr);  
		Matcher m = p.matcher(amount);    
		return m.matches(); 
	}
}
