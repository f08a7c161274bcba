/*
 * Declares only a nullable Long id as its record key.
 */
package com.zyq.bike.m.bean;

/**
 * 行程记录表，开始用车时清空
 */
public class Record {
    private Long id;
}
