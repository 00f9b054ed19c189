// Stand-in for the Aliyun player's TrackInfo: one stream (definition) of a media. This stand-in has a single
// stream and never switches, so none is ever reported.
package com.aliyun.player.nativeclass;

public class TrackInfo {

    private int index;
    private String vodDefinition;

    public int getIndex() {
        return index;
    }

    public String getVodDefinition() {
        return vodDefinition;
    }
}
