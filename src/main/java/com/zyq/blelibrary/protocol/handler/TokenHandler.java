/*
 * Parses a "0602" packet into values stored on the manager, then sends a broadcast with no extras.
 * Only input that decodes to exactly 16 bytes is used; anything else is dropped without a
 * broadcast.
 */
package com.zyq.blelibrary.protocol.handler;

import android.content.Intent;

import com.fitsleep.sunshinelibrary.utils.HexUtils;
import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class TokenHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "0602";
    }

    @Override
    protected void handle(String srcHex,int length) {
        byte[] dataBytes = HexUtils.hexToBytes(srcHex);//16进制字符串转字节数组
        if (dataBytes != null && dataBytes.length == 16) {
            if (dataBytes[0]==6&&dataBytes[1]==2) {
                // Bytes 3 to 6 form the token, and bytes 7 and 10 are stored separately.
                byte[] token = {dataBytes[3], dataBytes[4], dataBytes[5], dataBytes[6]};
                BleManager.getInstance().setTokenByte7(dataBytes[7]);
                BleManager.getInstance().setTokenByte10(dataBytes[10]);
                // Bytes 8 and 9 are parsed as hex and joined, so the pairs "01" and "0A" give
                // "1.10".
                BleManager.getInstance().setVersion(Integer.parseInt(srcHex.substring(16, 18), 16)
                        + "." + Integer.parseInt(srcHex.substring(18, 20), 16));// 版本解析
                BleManager.getInstance().setToken(token);
                BleManager.getInstance().getContext().sendBroadcast(new Intent("com.sunshine.blelibrary.config.token_action"));
            }
        }
    }
}
