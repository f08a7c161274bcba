/*
 * Shows the About screen: the app name, then " v", then the versionName of the installed package.
 */
package com.zyq.bike.m.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zyq.bike.m.R;
import com.zyq.bike.m.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle("关于我们");
        // If the package lookup throws, the exception is only logged and the text view keeps its
        // layout text.
        try {
            ((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + " v"
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
