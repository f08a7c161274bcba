/*
 * Models the reply to a scan as a single result holding the combined key data, order number, lock
 * MAC, lock type, barcode and shebeiid, all as strings with getters only.
 */
package com.zyq.bike.m.bean;

/**
 * 扫码结果：data 为 Base64 的密钥加 12 位密码
 */
public class MacBean {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private String data;
        private String ordernum;
        private String lockmac;
        private String locktype;
        private String barcode;
        private String shebeiid;

        /**
         * Returned unsplit; separating the key from the password is left to the caller.
         */
        public String getData() {
            return data;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public String getLockmac() {
            return lockmac;
        }

        public String getLocktype() {
            return locktype;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getShebeiid() {
            return shebeiid;
        }
    }
}
