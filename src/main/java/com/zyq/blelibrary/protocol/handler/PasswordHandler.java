/*
 * Claims packets starting with "0505" and reports them on the password action. One beginning
 * "05050101" carries an empty string, and any other carries the full hex string.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class PasswordHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "0505";
    }

    @Override
    protected void handle(String srcHex,int length) {
        if (srcHex.startsWith("05050101")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.password_action", "");
        } else {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.password_action", srcHex);
        }
    }
}
