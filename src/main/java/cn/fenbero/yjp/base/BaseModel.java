/*
 * Read-only holder with no setters or constructor arguments, so its fields can only be filled
 * reflectively, such as by a JSON mapper.
 */
package cn.fenbero.yjp.base;

/**
 * Common reply of the server: code (200 = success), message, and data as raw JSON text.
 */
public class BaseModel {
    private int code;
    private String message;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
