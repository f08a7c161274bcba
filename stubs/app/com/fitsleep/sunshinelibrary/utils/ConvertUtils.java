// Stand-in for the sunshine library's ConvertUtils (the library is not served): bytes as hex text.
package com.fitsleep.sunshinelibrary.utils;

public class ConvertUtils {
    public static byte[] stringToBytes(String text) {
        return HexUtils.hexToBytes(text);
    }

    public static String bytesToString(byte[] bytes) {
        return HexUtils.bytesToHex(bytes);
    }
}
