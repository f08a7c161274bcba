/*
 * Claims packets starting with "0703" and reports them on a single action. A packet beginning
 * "07030101" sends an empty string, and any other one, such as "07030102…", sends the whole hex
 * string.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class AqHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "0703";
    }

    @Override
    protected void handle(String srcHex,int length) {
        if (srcHex.startsWith("07030101")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.aq_action", "");
        } else {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.aq_action", srcHex);
        }
    }
}
