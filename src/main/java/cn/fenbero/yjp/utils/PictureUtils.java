/*
 * Glide bitmap transformation that crops each image to a circle fitted to the requested output
 * size.
 */
package cn.fenbero.yjp.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: round (circle) avatar.
 */
public class PictureUtils extends BitmapTransformation {
    private static final String ID = "cn.fenbero.yjp.utils.PictureUtils";
    /**
     * These bytes go into the disk cache key, so cached circle-cropped results are kept apart from
     * other transformations of the same source.
     */
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * All instances are equal and share one hash, so Glide's memory cache reuses results across
     * separate PictureUtils objects.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PictureUtils;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
