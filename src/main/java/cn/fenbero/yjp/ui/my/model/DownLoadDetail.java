package cn.fenbero.yjp.ui.my.model;

import cn.fenbero.yjp.base.BaseModel;

/**
 * Reply of /dataCloud/download (only the code is read).
 */
public class DownLoadDetail extends BaseModel {
}
