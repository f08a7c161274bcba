/*
 * Declares only the nested ResultEntity, since the outer class holds no fields; state, end time
 * and money are all kept as strings.
 */
package com.zyq.bike.m.bean;

/**
 * GPS 锁的推送：state using/success/failure，骑行分钟数与花费
 */
public class GpsStateBean {
    public static class ResultEntity {
        private String state;
        private String endtime;
        private String money;

        public String getState() {
            return state;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getMoney() {
            return money;
        }
    }
}
