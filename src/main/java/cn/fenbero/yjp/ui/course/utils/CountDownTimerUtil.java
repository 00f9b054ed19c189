/*
 * Defines three int constants, PREPARE, START and PASUSE, with values 0, 1 and 2.
 */
package cn.fenbero.yjp.ui.course.utils;

/**
 * 类描述：倒计时util类
 */
public class CountDownTimerUtil {
    public static final int PREPARE=0;
    public static final int START=1;
    public static final int PASUSE=2;
}
