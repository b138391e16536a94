/*
 * Small static helpers: an MD5 hex digest, a date formatter pinned to GMT+08:00 and a
 * null-or-empty string test.
 */
package com.nortalor.tools;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class NortaLorUtils {
	/**
     * 
     * @param input 要加密成md5的字串
     * @return md5加密后的字串
     */
    public static String lowerCaseMd5(String input) {
        String result;
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','A', 'B', 'C', 'D', 'E', 'F' };
        try {
            MessageDigest forMd5 = MessageDigest.getInstance("MD5");
            forMd5.update(input.getBytes());
            byte[] bytes = forMd5.digest();
            char chars[] = new char[32];
            int k = 0;
            // Each digest byte becomes two hex digits, high nibble first; the byte is
            // sign-extended, so 0xAB (-85) shifts to 0x0FFFFFFA and the mask keeps 0xA.
            for (int i = 0; i < 16; i++) {
                byte b = bytes[i];
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            result = new String(chars);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        // Uppercase digits are lowered at the end; a null input throws inside the try and yields
        // null.
        return result == null ? null : result.toLowerCase();
    }
    
    public static String getTimeFormate(long time, String pattern)
    {
    	if (pattern == null || pattern.isEmpty()) {
    		pattern = "yyyy-MM-dd HH:mm:ss";
		}

        // A new formatter per call; GMT+08:00 is applied regardless of the device zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));  
        
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }
    
    public static boolean checkEmpty(String value)
    {
    	if(value == null || value.equals("") || value.length() == 0)
            return true;
    	else return false;
    }
}
