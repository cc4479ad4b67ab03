package com.torsanor.afccutil.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {	
	
	private static final Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	/**
	 * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance instead of
	 * sharing one.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return createFormat();
		}

		protected SimpleDateFormat createFormat() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return createFormat();
		}

		protected SimpleDateFormat createFormat() {
			return new SimpleDateFormat("yyyy-MM-dd");
		}
	};
	
	/**
	 * Checks if the container String contains the contains String ignoring case.
	 *
	 * A <code>null</code> container String will return <code>false</code>.
	 * A <code>null</code> contains String will return <code>false</code>.
	 *
	 * <pre>
	 * Validator.containsIgnoreCase(null, *) = false
	 * Validator.containsIgnoreCase(*, null) = false
	 * Validator.containsIgnoreCase("", "") = true
	 * Validator.containsIgnoreCase( "abc", "") = true
	 * Validator.containsIgnoreCase("abc", "a") = true
	 * Validator.containsIgnoreCase("abc", "z") = false
	 * Validator.containsIgnoreCase("abc", "A") = true
	 * Validator.containsIgnoreCase("abc", "Z") = false
	 * </pre>
	 *
	 * @param container  the String to check, may be null
	 * @param contains  the String to find, may be null
	 * @return <code>true</code> true if the container String contains the contains String ignoring case.
	 */
	public static boolean containsIgnoreCase(String container, String contains){
		// Null on either side gives false instead of throwing.
		if (container == null || contains == null) {
	           return false;
	    }
	    return container.toLowerCase().contains(contains.toLowerCase());
	}
	
	
	/**
	 * Null and "" count as equal to each other; a non-empty compare needs an exact equals match,
	 * so ("a", null) is false.
	 */
	public static boolean equalsOrBothEmpty(String compare, String compareTo){
		
		boolean result = false;
		if (compare == null){
			if (compareTo == null || compareTo.isEmpty()){
				result = true;
			}
		}else{
			if (compare.isEmpty()){
				if (compareTo == null || compareTo.isEmpty()){
					result = true;
				}
			}else{
				result = compare.equals(compareTo);
			}
		}
		return result;
	}
	
	
	/**
	 * Checks whether the url starts with "http://", ignoring case.
	 */
	private static boolean startsWithHttp(String url)
	{
		return (url != null) && (url.length() > 6) && ((url.substring(0, 7)).equalsIgnoreCase("http://"));
	}
	private static boolean startsWithHttps(String url)
	{
		return (url != null) && (url.length() > 7) && ((url.substring(0, 8)).equalsIgnoreCase("https://"));
	}

	/**
	 * Check whether the given string starts with an http or https prefix.
	 * @param url  The url string to check.
	 * @return True if the string starts with http:// or https://; false otherwise.
	 */
	public static boolean isUrl(String url)
	{
		return url != null && url.length() != 0 && (startsWithHttp(url) || startsWithHttps(url));
	}
	
	
	/**
	 * 返回一个Date表示的格式为("yyyy-MM-dd HH:mm:ss")日期时间
	 * @param sdate 需要格式化的字符串日期时间
	 * @return 解析失败时返回null
	 */
	public static Date parseDateTime(String sdate){
    	Date date = null;
    	try {
    		// Only a ParseException is caught; parse() reads from the start and may ignore
    		// trailing text.
    		date = DATE_TIME_FORMAT.get().parse(sdate);
    	} catch (ParseException e) {
    	}
    	return date;
    }
	
	/**
	 * 相对于当前日期的相对日期描述，返回距离当前的大概天数或者大概小时
	 * @param sdate 需要格式化的字符串日期时间
	 * @return 无法解析时返回"Unknown"
	 * */
	public static String formatRelativeTime(String sdate){
    	Date time = parseDateTime(sdate);
    	if(time == null){
    		return "Unknown";
    	}
    	String ftime = "";
    	Calendar cal = Calendar.getInstance();
    	String curDate = DATE_FORMAT.get().format(cal.getTime());
    	String paramDate = DATE_FORMAT.get().format(time);
    	// Same local date: elapsed hours are truncated, e.g. 90 minutes gives "1小时前"; under an
    	// hour shows minutes, never less than 1.
    	if(curDate.equals( paramDate )){
    		int hour = (int)((cal.getTimeInMillis() - time.getTime()) / 3600000);
    		if(hour == 0)
    			ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
    		else
    			ftime = hour + "小时前";
    		return ftime;
    	}
    	// Day numbers are whole UTC days since the epoch, not local calendar days, so "昨天"/"前天"
    	// switch at UTC midnight.
    	long lt = time.getTime() / 86400000;
    	long ct = cal.getTimeInMillis() / 86400000;
    	int days = (int)(ct - lt);        
    	// Reached when local dates differ but both times fall in the same UTC day.
    	if(days == 0){
    		int hour = (int)((cal.getTimeInMillis() - time.getTime()) / 3600000);
    		if(hour == 0)
    			ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
    		else
    			ftime = hour + "小时前";
    	}
    	else if(days == 1){
    		ftime = "昨天";
    	}
    	else if(days == 2){
    		ftime = "前天";
    	}
    	else if(days > 2 && days <= 10){
    		ftime = days + "天前";
    	}
    	else if(days > 10){
    		ftime = DATE_FORMAT.get().format(time);
    	}
    	return ftime;
    }
	
	
	/**
     * 判断给定字符串时间是否为今日
     * @param sdate
     * @return boolean
     */
    public static boolean isToday(String sdate){
    	boolean result = false;
        Date time = parseDateTime(sdate);
        Date today = new Date();
        // An unparseable string yields false.
        if(time!=null){
        	String nowDate = DATE_FORMAT.get().format(today);
            String timeDate = DATE_FORMAT.get().format(time);
            if(nowDate.equals(timeDate)){
            	result = true;
            }
        }
        return result;
    }
    
    
    /**
     * 判断字符串是否是一个空白的字符串
     * @param input The string to check is not empty and not null and not whitespace only.
     * @return true if string is whitespace
     */
    public static boolean isBlank(String input)
    {
        if (input == null || "".equals(input))
            return true;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only space, tab, CR and LF count as blank; any other whitespace character makes the
            // string non-blank.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断一个字符串是否是手机号
     * @param phone
     * @return boolean
     */
    public static boolean isPhoneNumber(String phone) {
        if (phone == null || phone.trim().length() == 0)
            return false;
        // matches() needs the whole string: "1" plus exactly ten digits, 11 chars in total;
        // surrounding spaces fail.
        return phone.matches("^1[\\d]{10}");
    }

    /**
     * 验证邮箱地址格式是否正确
     * @param email
     * @return if email address is invalid return false,otherwise true
     */
    public static boolean isEmail(String email) {
        if (email == null || email.trim().length() == 0)
            return false;
        // A dot in the domain is not required, so "a@bc" passes, while "a@b" fails because the
        // domain needs at least two chars.
        return email.matches("^[\\w\\-\\^\\.]+@[\\w\\-\\.]+[\\w]+$");
    }
    
    /**
     * 身份证号：15位数字，或17位数字加校验位（数字或X），18位时核对校验位
     */
    public static boolean isIdCardNumber(String idNum) {
        if (idNum == null) {
            return false;
        }
        String num = idNum.trim();
        if (num.matches("^\\d{15}$")) {
            return true;
        }
        if (!num.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checkCodes = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (num.charAt(i) - '0') * weights[i];
        }
        return checkCodes.charAt(sum % 11) == Character.toUpperCase(num.charAt(17));
    }

    public static boolean isPassportNumber(String passNum) {
        boolean isRight = false;
        if (passNum != null && passNum.trim().length() != 0) { 
        	// Recompiled on every call. matches() spans the whole input, e.g. "G" plus eight
        	// digits passes, and "D" takes any digit count.
        	Pattern p = Pattern.compile("^1[45][0-9]{7}|([PpSs]\\d{7})|([SsGg]\\d{8})|([GgTtSsLlQqAaFf]\\d{8})|([HhMm]\\d{8,10})|([Dd]\\d+)$");
    		Matcher m = p.matcher(passNum);
    		isRight = m.matches();
    		return isRight;
        }
        return isRight;
    }
    
    /**
     * 根据正则表达式验证邮箱的合法性
     * @param email
     * @return boolean
     */
    public static boolean isEmailByPattern(String email) {
        if (email == null || email.trim().length() == 0)
            return false;
        return EMAIL_PATTERN.matcher(email).matches();
    }


    public static int parseIntOrDefault(String str, int defValue)
    {
        try {
            // Null, non-numeric or out-of-int-range input all fall back to defValue.
            return Integer.parseInt(str);
        } catch (Exception e) {

        }
        return defValue;
    }
    
    
    public static int toInt(Object obj) {
		if (obj != null) {
			// Goes through toString, so Integer 5 gives 5, but Double 5.0 gives "5.0" and so 0.
			return parseIntOrDefault(obj.toString(), 0);
		}
		return 0;
	}
    public static long parseLong(String obj) {
    	long result = 0;
    	try {
    		// Any failure returns 0, which looks the same as a parsed "0".
    		result = Long.parseLong(obj);
        } catch (Exception e) {
        }
    	return result;
	}
    
    public static boolean parseBoolean(String b){
    	boolean result = false;
    	try {
    		// Only "true" in any case gives true; everything else, including null, gives false.
    		result = Boolean.parseBoolean(b);
		} catch (Exception e) {
		}
    	return result;
    }
}
