package com.zyq.bike.m.activity;

import com.zyq.bike.m.base.BaseActivity;

public class WalletActivity extends BaseActivity {
}
