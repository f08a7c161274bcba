package com.zyq.bike.m.base;

public class BaseH5Activity extends BaseActivity {
}
