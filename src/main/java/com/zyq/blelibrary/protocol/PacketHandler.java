/*
 * Chains hex-packet handlers. dispatch runs handle when the packet starts with the subclass prefix
 * and otherwise forwards it to nextHandler, which must then be set.
 */
package com.zyq.blelibrary.protocol;

public abstract class PacketHandler {

    public PacketHandler nextHandler;

    public final void dispatch(String srcHex, int length) {
        if (srcHex.startsWith(getPrefix())) {
            handle(srcHex, length);
        } else {
            nextHandler.dispatch(srcHex, length);
        }
    }

    protected abstract String getPrefix();

    protected abstract void handle(String srcHex, int length);
}
