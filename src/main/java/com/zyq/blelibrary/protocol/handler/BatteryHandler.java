/*
 * Claims "0202" packets and broadcasts a battery value on one action. A packet starting "020201FF"
 * gets an empty string.
 */
package com.zyq.blelibrary.protocol.handler;

import com.zyq.blelibrary.manager.BleManager;
import com.zyq.blelibrary.protocol.PacketHandler;

public class BatteryHandler extends PacketHandler{

    @Override
    protected String getPrefix() {
        return "0202";
    }

    @Override
    protected void handle(String srcHex,int length) {
        String batteryStatus;
        if (srcHex.startsWith("020201FF")) {
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.battery_action", "");
        } else {
            // Takes characters 6 and 7, the fourth byte, so "02020164…" sends "64". The packet
            // needs at least eight characters.
            batteryStatus = srcHex.substring(6, 8);
            BleManager.getInstance().broadcast("com.sunshine.blelibrary.config.battery_action", batteryStatus);

        }

    }
}
