/*
 * Loads a bundled page into the WebView by appending the url extra to the asset root, e.g.
 * "help.html" opens help.html from the assets folder.
 */
package com.zyq.bike.m.base;

import android.os.Bundle;
import android.webkit.WebView;

import com.zyq.bike.m.R;

/** 网页：assets 中的 "url"，标题 "name" */
public class BaseH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        initTitle(getIntent().getStringExtra("name"));
        ((WebView) findViewById(R.id.wv_h5)).loadUrl("file:///android_asset/" + getIntent().getStringExtra("url"));
    }
}
