package com.zyq.bike.m.activity;

import com.zyq.bike.m.base.BaseActivity;

public class SearchActivity extends BaseActivity {
}
