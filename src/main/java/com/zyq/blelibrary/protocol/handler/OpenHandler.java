/*
 * Claims packets starting with "0502" and reports them on the open action. One beginning
 * "05020101" carries an empty string, and every other one carries the full hex string.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class OpenHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "0502";
    }

    @Override
    protected void handle(String srcHex, int length) {
        if (srcHex.startsWith("05020101")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.open_action", "");
        } else {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.open_action", srcHex);
        }
    }
}
