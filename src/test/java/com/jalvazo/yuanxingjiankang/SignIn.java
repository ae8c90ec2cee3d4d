package com.jalvazo.yuanxingjiankang;

import android.content.Context;

import com.jalvazo.yuanxingjiankang.entity.User;

/**
 * Stands in for the app's sign-in, which this code does not hold: writes the replacement server's
 * seeded user into the "UserInfo" preferences through User's own setters. Set "app.server" first:
 * the avatar is the server's picture of that user.
 */
public class SignIn {
    public static User signIn(Context context) {
        User user = new User(context);
        user.setUserId(1);
        user.setToken("token-1");
        user.setNickName("小明");
        user.setCashNumber(100000);
        user.setAvatar(System.getProperty("app.server") + "/img/goods2.jpg");
        return user;
    }
}
