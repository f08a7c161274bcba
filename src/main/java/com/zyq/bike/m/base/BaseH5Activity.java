package com.zyq.bike.m.base;

import android.os.Bundle;
import android.webkit.WebView;

import com.zyq.bike.m.R;
import com.zyq.bike.m.activity.WalletActivity;

/** 网页：assets 中的 "url"，标题 "name" */
public class BaseH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        WalletActivity.initTitle(this, getIntent().getStringExtra("name"));
        ((WebView) findViewById(R.id.wv_h5)).loadUrl("file:///android_asset/" + getIntent().getStringExtra("url"));
    }
}
