package com.zyq.bike.m.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zyq.bike.m.R;
import com.zyq.bike.m.api.*;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.base.BaseActivity;
import com.zyq.bike.m.bean.UseBean;
import com.zyq.bike.m.request.JsonRequestBuilder;

import java.io.IOException;

import okhttp3.Request;

import org.json.*;

/** 我的钱包；initTitle、post、loadUser 各页共用 */
public class WalletActivity extends BaseActivity {

    public interface Answer {
        void onResult(Object result) throws JSONException;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initTitle(this, "我的钱包");
        loadUser(new Runnable() {
            @Override
            public void run() {
                UseBean useBean = App.getInstance().getUseBean();
                ((TextView) findViewById(R.id.tv_wallet)).setText("余额：" + useBean.getBalance() + "元\n押金："
                        + useBean.getDeposit() + "元");
            }
        });
    }

    public static void initTitle(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.tv_title_bar)).setText(title);
        activity.findViewById(R.id.iv_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /** fields：依次为键、值；成功时 answer 收到 result */
    public static void post(final HttpMethod method, final Answer answer, String... fields) {
        try {
            JSONObject jsonObject = JsonRequestBuilder.getInstance().build(method.getValue());
            for (int i = 0; i < fields.length; i += 2) {
                jsonObject.put(fields[i], fields[i + 1]);
            }
            HttpClient.post(ApiConfig.server(), new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    if (JsonRequestBuilder.getInstance().isSuccess(content, method.getValue())) {
                        try {
                            answer.onResult(new JSONObject(content).get("result"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Request request, IOException exception) {
                }
            }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 取用户信息存入 App 与数据库，再执行 done */
    public static void loadUser(final Runnable done) {
        post(HttpMethod.GET_USER_INFO, new Answer() {
            @Override
            public void onResult(Object result) {
                UseBean useBean = new Gson().fromJson(result.toString(), UseBean.class);
                App.getInstance().setUseBean(useBean);
                App.getInstance().getDaoSession().getUseBeanDao().deleteAll();
                App.getInstance().getDaoSession().getUseBeanDao().insert(useBean);
                if (done != null) {
                    done.run();
                }
            }
        });
    }
}
