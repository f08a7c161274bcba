/*
 * Claims packets starting with "050F" and reports them on the lock-status action. One beginning
 * "050F0101" carries an empty string, and every other one carries its full hex text.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class LockStatusHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "050F";
    }

    @Override
    protected void handle(String srcHex,int length) {
        if (srcHex.startsWith("050F0101")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.lock_status_action", "");
        } else {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.lock_status_action", srcHex);
        }
    }
}
