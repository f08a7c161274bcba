/*
 * Broadcasts each packet it is given through the BleManager singleton under the BLE_DATA action,
 * sending the source hex unchanged and ignoring the length; its prefix is the empty string.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

/**
 * Last in the chain: takes any packet no other handler knows and sends its hex as BLE_DATA.
 */
public class DataHandler extends PacketHandler {

    @Override
    protected String getPrefix() {
        return "";
    }

    @Override
    protected void handle(String srcHex, int length) {
        BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.BLE_DATA", srcHex);
    }
}
