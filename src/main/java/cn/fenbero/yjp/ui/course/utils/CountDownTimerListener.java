/*
 * A single-method callback; onChange carries no data.
 */
package cn.fenbero.yjp.ui.course.utils;

public interface CountDownTimerListener {
    void onChange();
}
