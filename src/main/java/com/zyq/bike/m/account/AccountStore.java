/*
 * Gives code outside activities the application Context, read through the App singleton.
 */
package com.zyq.bike.m.account;

import android.content.Context;

import com.zyq.bike.m.application.App;

public class AccountStore {
    public static Context getContext() {
        return App.getInstance().getApplicationContext();
    }
}
