/*
 * Records login and logout: userId and token are written through SharedPreferencesUtils and
 * removed through SPUtils, and the isLogin flag is kept through SPUtils. logoutAfter also wipes
 * the profile held by UserData. loginAfter saves everything and then opens MainActivity, so it
 * belongs after a successful login reply.
 */
package cn.fenbero.yjp.common;

import android.content.Context;

import cn.fenbero.yjp.ui.main.MainActivity;
import cn.fenbero.yjp.utils.SPUtils;
import cn.fenbero.yjp.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Login state: user id and token in the app preferences, plus the "isLogin" flag.
 */
public class MethodUtils {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IS_LOGIN = "isLogin";

    // 登录成功后保存用户信息并进入首页（CLEAR_TASK 关闭登录页面）
    public static void loginAfter(Context context, String userId, String token) {
        Map<String, String> map = new HashMap<>();
        // Null arguments are stored as "", so the map never holds null.
        map.put(KEY_USER_ID, userId == null ? "" : userId);
        map.put(KEY_TOKEN, token == null ? "" : token);
        SharedPreferencesUtils.saveSharedPreferences(context, map);
        SPUtils.setSharedBooleanData(context, KEY_IS_LOGIN, true);
        MainActivity.actionStart(context, 0);
    }

    // 退出登录：清除 userId、token 和用户资料
    public static void logoutAfter(Context context) {
        SPUtils.remove(context, KEY_USER_ID);
        SPUtils.remove(context, KEY_TOKEN);
        // clear() wipes every key in the profile file, not only the ones saveUserData wrote.
        UserData.create(context).clear();
        SPUtils.setSharedBooleanData(context, KEY_IS_LOGIN, false);
    }

    // "" when not logged in
    public static String getUserId(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, KEY_USER_ID);
    }

    // "" when not logged in
    public static String getToken(Context context) {
        return SharedPreferencesUtils.getSharedPreferences(context, KEY_TOKEN);
    }
}
