// Stand-in for the Aliyun player's InfoCode: the kinds of player info reports.
package com.aliyun.player.bean;

public enum InfoCode {
    /**
     * This stub has only four kinds; the Aliyun player's InfoCode has many more.
     */
    Unknown, BufferedPosition, CurrentPosition, AutoPlayStart
}
