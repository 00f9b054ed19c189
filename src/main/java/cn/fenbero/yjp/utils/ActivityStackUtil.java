/*
 * Holds two shared static values: an action name for local broadcasts and one
 * LocalBroadcastManager.
 */
package cn.fenbero.yjp.utils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 本地广播(开屏/全屏视频页发送), localBroadcastManager 在 MyApplication 中初始化
 */
public class ActivityStackUtil {

    public static String LOCAL_BROADCAST = "cn.fenbero.yjp.utils.ActivityStackUtil";

    /**
     * Stays null until it is assigned; using it earlier throws NullPointerException.
     */
    public static LocalBroadcastManager localBroadcastManager;
}
