/*
 * Reads a whole asset file into a UTF-8 string.
 */
package cn.fenbero.yjp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StrUtils {

    // 读取 assets 下的文件（UTF-8），失败返回 ""
    public static String getJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bytes are collected whole and decoded once at the end, so a multibyte character
            // split across two 4096-byte reads still decodes correctly.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing asset also ends up here and gives an empty string.
            return "";
        }
    }
}
