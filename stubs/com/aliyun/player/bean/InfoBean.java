// Stand-in for the Aliyun player's InfoBean: one info report (its kind and a value, e.g. a position in ms).
package com.aliyun.player.bean;

public class InfoBean {

    private InfoCode code = InfoCode.Unknown;
    private long extraValue;

    public InfoCode getCode() {
        return code;
    }

    public void setCode(InfoCode code) {
        this.code = code;
    }

    public long getExtraValue() {
        return extraValue;
    }

    public void setExtraValue(long extraValue) {
        this.extraValue = extraValue;
    }
}
