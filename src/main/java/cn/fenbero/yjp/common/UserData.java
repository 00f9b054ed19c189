/*
 * Keeps the logged-in user's profile as strings in a private preferences file: saveUserData writes
 * every field of a server profile at once, changeUserData replaces one key and clear wipes the
 * file. Each create() call makes a new wrapper over the same named preferences, so all wrappers
 * see the same data.
 */
package cn.fenbero.yjp.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.fenbero.yjp.ui.UserInfoModel;

/**
 * The logged-in user's profile, in its own preferences file. get() returns "" for a missing key.
 */
public class UserData {
    private static final String FILE_NAME = "yjp_user";
    private final SharedPreferences sp;

    private UserData(Context context) {
        // The application context is used, so a wrapper kept beyond an activity does not hold on
        // to that activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static UserData create(Context context) {
        return new UserData(context);
    }

    public void saveUserData(UserInfoModel.DataBean data) {
        if (data == null) {
            return;
        }
        // int fields go through String.valueOf, so a missing userId or gender is saved as "0", and
        // null strings become "". apply() writes to disk in the background, yet a following get
        // already sees the new values.
        sp.edit()
                .putString("userId", String.valueOf(data.getUserId()))
                .putString("account", str(data.getAccount()))
                .putString("nickname", str(data.getNickname()))
                .putString("headLink", str(data.getHeadLink()))
                .putString("gender", String.valueOf(data.getGender()))
                .putString("birth", str(data.getBirth()))
                .putString("province", str(data.getProvince()))
                .putString("city", str(data.getCity()))
                .putString("district", str(data.getDistrict()))
                .putString("email", str(data.getEmail()))
                .putString("recommendCode", str(data.getRecommendCode()))
                .putString("password", str(data.getPassword()))
                .apply();
    }

    public String get(String key) {
        return sp.getString(key, "");
    }

    public void changeUserData(String key, String value) {
        // A null value is stored as "", so get returns "" for it just as for a missing key.
        sp.edit().putString(key, str(value)).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
