/*
 * Claims packets starting with "0508" and reports them on the lock-result action. One beginning
 * "05080101" carries an empty string, and every other one carries its full hex text.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class LockResultHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "0508";
    }

    @Override
    protected void handle(String srcHex,int length) {
        if (srcHex.startsWith("05080101")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.lock_result_action", "");
        } else {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.lock_result_action", srcHex);
        }
    }
}
