/*
 * Base class for the app's screens. It registers a connectivity receiver for the activity's
 * lifetime and turns its broadcasts into onNetworkChanged calls, wires the shared title bar, and
 * offers a static loadUser that refreshes the user record in both App and the database. Permission
 * results are rechecked and reported through onPermissionGranted. Subclasses override the two
 * empty hooks and must call super.onCreate and super.onDestroy so the receiver's register and
 * unregister stay paired.
 */
package com.zyq.bike.m.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.bean.UseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the active network's type, or -1 when there is no active network or it is not
            // connected.
            onNetworkChanged(isNetworkConnected() ? activeNetwork().getType() : -1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /** 标题栏：标题与返回键 */
    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.tv_title_bar)).setText(title);
        // The layout must contain tv_title_bar and iv_break; tapping the back icon only finishes
        // the activity.
        findViewById(R.id.iv_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 取用户信息存入 App 与数据库，再执行 done */
    public static void loadUser(final Runnable done) {
        HttpClient.request(HttpMethod.GET_USER_INFO, new HttpClient.Answer() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                UseBean useBean = new Gson().fromJson(response.getJSONObject("result").toString(), UseBean.class);
                App.getInstance().setUseBean(useBean);
                // deleteAll runs before insert, so the table holds at most one user row.
                App.getInstance().getDaoSession().getUseBeanDao().deleteAll();
                App.getInstance().getDaoSession().getUseBeanDao().insert(useBean);
                // done runs only on success, on the main thread; on failure nothing happens
                // because the default onError is empty.
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private NetworkInfo activeNetwork() {
        return ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every requested permission is checked again instead of reading grantResults, so the hook
        // fires only when all of them are granted, counting any granted earlier.
        if (hasPermissions(permissions)) {
            onPermissionGranted(requestCode);
        }
    }

    /** 请求的权限均已授予 */
    public void onPermissionGranted(int requestCode) {
    }

    /** 网络变化：-1 无网络，否则为网络类型 */
    public void onNetworkChanged(int netState) {
    }
}
