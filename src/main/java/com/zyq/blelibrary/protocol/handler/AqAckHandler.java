/*
 * Claims packets starting with "CB", so they never reach the next handler. Only a packet beginning
 * "CB070101" sends a plain intent through the manager's context, and any other CB packet is
 * consumed with no effect.
 */
package com.zyq.blelibrary.protocol.handler;

import android.content.Intent;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class AqAckHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "CB";
    }

    @Override
    protected void handle(String srcHex,int length) {
        if (srcHex.startsWith("CB070101")) {
            BleManager.getInstance().getContext().sendBroadcast(new Intent("com.sunshine.blelibrary.config.SEND_AQ_ACTION"));
        }
    }
}
