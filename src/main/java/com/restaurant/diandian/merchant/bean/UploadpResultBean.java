/*
 * Holds the upload reply. img is null when the reply lacks it, so check it before building an
 * image path.
 */
package com.restaurant.diandian.merchant.bean;

/**
 * Reply of uploadp: the stored image path in img.
 */
public class UploadpResultBean {
    private int code;
    private String msg;
    private String img;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }
}
