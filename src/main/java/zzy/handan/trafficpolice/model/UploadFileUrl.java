/*
 * Holds a single url string.
 */
package zzy.handan.trafficpolice.model;

/**
 * 预览图片返回信息实体类
 */
public class UploadFileUrl {
    public String url;//预览图片地址
}
