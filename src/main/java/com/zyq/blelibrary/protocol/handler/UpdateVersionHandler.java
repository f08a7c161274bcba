/*
 * Claims packets starting with the three bytes "030201", then checks the fourth. "03020101"
 * broadcasts an empty string on the update-version action, and any other match broadcasts the full
 * hex.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class UpdateVersionHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "030201";
    }

    @Override
    protected void handle(String srcHex,int length) {
        if (srcHex.startsWith("03020101")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.UPDATE_VERSION_ACTION", "");
        } else {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.UPDATE_VERSION_ACTION", srcHex);
        }

    }
}
