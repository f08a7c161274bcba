/*
 * Holds only a nullable Long id as its record key.
 */
package com.zyq.bike.m.bean;

/**
 * 账号表，退出登录时清空
 */
public class Account {
    private Long id;
}
