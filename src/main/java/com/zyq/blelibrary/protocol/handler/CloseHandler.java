/*
 * Claims "050D" packets. "050D0101…" broadcasts an empty string on the close action, and any other
 * one broadcasts its full hex. startsWith is case-sensitive, so lower-case hex would not match
 * here.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class CloseHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "050D";
    }

    @Override
    protected void handle(String srcHex,int length) {
        if (srcHex.startsWith("050D0101")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.close_action", "");
        } else {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.close_action", srcHex);
        }
    }
}
