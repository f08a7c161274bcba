/*
 * Builds the JSON body shared by requests and checks replies against the method that was sent.
 * build reads phone and token from storage on every call, so a new login is picked up without
 * rebuilding the shared instance.
 */
package com.zyq.bike.m.request;

import com.fitsleep.sunshinelibrary.utils.SpUtils;
import com.zyq.bike.m.account.AccountStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求体：method 加已登录的 phone 与 token；应答：method、errcode（0 成功）、errmsg、result
 */
public class JsonRequestBuilder {
    private static final JsonRequestBuilder instance = new JsonRequestBuilder();

    public static JsonRequestBuilder getInstance() {
        return instance;
    }

    public JSONObject build(String method) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("method", method);
        obj.put("phone", SpUtils.getString(AccountStore.getContext(), "phone"));
        obj.put("token", SpUtils.getString(AccountStore.getContext(), "token"));
        return obj;
    }

    public boolean isSuccess(String response, String method) {
        try {
            JSONObject obj = new JSONObject(response);
            // A missing errcode counts as -1. A reply naming another method, or text that is not
            // JSON, also counts as failure; e.g. {"errcode":0,"method":"x"} checked against "y"
            // gives false.
            return obj.optInt("errcode", -1) == 0 && method.equals(obj.optString("method"));
        } catch (JSONException e) {
            return false;
        }
    }
}
