/*
 * Plain mutable event payload: a numeric code names the event, and the remaining fields carry its
 * values.
 */
package cn.fenbero.yjp.utils;

/**
 * EventBus event. code says what happened; the other fields carry its values.
 */
public class EventBusBean {
    /**
     * Fields a sender never sets keep Java defaults, 0 for the ints and null for the strings, and
     * receivers see those defaults.
     */
    private int code;
    private String msg;
    private int solveId;
    private int position;
    private String nickName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSolveId() {
        return solveId;
    }

    public void setSolveId(int solveId) {
        this.solveId = solveId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
