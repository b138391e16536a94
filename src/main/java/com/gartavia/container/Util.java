/*
 * Provides the MD5 helper that signs role reports, returning the digest as lowercase hex.
 */
package com.gartavia.container;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {

    /**
     * MD5加密
     * @param str 需要加密的字符串
     * @return 反回16进制的md5字符串
     */
    public static String md5(String str) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // 16进制MD5值
        String hexMD5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] messageDigest16 = messageDigest.digest(str.getBytes());

            // 将byte值转为标准的16进制字符串
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest16) {
                // Masking stops sign extension: byte -1 gives ff, and 0x0A gives a, padded to 0a,
                // so 16 bytes make 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            hexMD5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexMD5;
    }
}
