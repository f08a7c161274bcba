/*
 * Models a nearby-cars reply as a list of entries, each with a lock id plus latitude and longitude
 * kept as strings rather than numbers.
 */
package com.zyq.bike.m.bean;

import java.util.List;

/**
 * 附近的车辆
 */
public class CarListBean {
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public static class ResultEntity {
        private String lockid;
        private String lat;
        private String lng;

        public String getLockid() {
            return lockid;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
