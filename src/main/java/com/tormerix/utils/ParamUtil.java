/*
 * Builds request signatures: parameters are sorted by name, joined between two copies of the
 * secret, MD5-hashed and hex-encoded in lower case. byte2hex is shared for that encoding, and
 * getRequestParam pulls a single string from a value that may be a String or a String array.
 */
package com.tormerix.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数工具
 */
public class ParamUtil {
	
	// 防止被实例化
    private ParamUtil() {}

    /**
     * 签名请求参数
     * @param requestParams 原始请求参数
     * @param appSecret     秘钥   
     */
    public static String signRequestParam(Map<String, String> requestParams, String appSecret) throws ParamException {
        try {
            // 1. 对参数名进行排序
            String[] keys = requestParams.keySet().toArray(new String[0]);
            // Sorting makes the signature independent of the map's iteration order.
            Arrays.sort(keys);

            // 2. 把请求名和参数值串在一起
            StringBuilder query = new StringBuilder();
            // The secret wraps the joined pairs on both sides. For example, {b=2, a=1} with secret
            // "s" gives "sa1b2s" before hashing.
            query.append(appSecret);
            for (String key : keys) {
                String value = requestParams.get(key);
                // A pair is left out of the signed string when it fails StringUtils.areNotEmpty.
                if (StringUtils.areNotEmpty(key, value)) {
                    query.append(key).append(value);
                }
            }
            query.append(appSecret);
            // 3. 使用MD5加密, 转hex
            return byte2hex(encryptMD5(query.toString()));
        } catch (Exception e) {
            // Every failure is rethrown as the unchecked ParamException, keeping the original
            // cause.
            throw new ParamException(e);
        }
    }

    /**
     * 加密HMAC
     */
    private static byte[] encryptHMAC(String data, String secret) throws IOException {
        byte[] bytes = null;
        try {
            // Keys HmacMD5 with the UTF-8 bytes of the secret. A security exception is turned into
            // an IOException that carries only its message.
            SecretKey secretKey = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            bytes = mac.doFinal(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException gse) {
        	throw new IOException(gse.getMessage());
        }
        return bytes;
    }

    /**
     * 加密MD5
     */
    private static byte[] encryptMD5(String data) throws IOException {
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so the same text always gives the same 16-byte digest.
            bytes = md.digest(data.getBytes("UTF-8"));
        } catch (GeneralSecurityException gse) {
        	throw new IOException(gse.getMessage());
        }
        return bytes;
    }

    /**
     * 二行制转字符串
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            // Pads to two lowercase digits per byte. For example, 0x0A gives "0a", so an MD5
            // digest becomes 32 characters.
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex.toLowerCase());
        }
        return sign.toString();
    }

	/**
	 * 获取请求参数的字符串
	 */
	public static String getRequestParam(Object obj) {
		String arr = null;
		if (obj instanceof String[]) {
			// Returns the first element of an array; an empty array throws
			// ArrayIndexOutOfBoundsException. Any value that is neither a String nor a String
			// array gives null.
			return ((String[]) obj)[0];
		} else if (obj instanceof String) {
			return arr=(String) obj;
		}
		return arr;
	}
	
}
