package cn.fenbero.yjp.http;

/**
 * Callbacks for a file download: stored path, failure, or progress updates.
 */
public interface HttpFileCallBack {
    /**
     * 成功回调
     *
     * @param filePath 下载文件存放的路径
     */
    void onSuccess(String filePath);

    /**
     * 失败回调
     */
    void onError(Exception e);

    /**
     * 进度回调
     *
     * @param progress  进度
     * @param downSpeed 下载网速
     */
    void inProgress(long copysize, long totalSize, float progress, long downSpeed);
}
