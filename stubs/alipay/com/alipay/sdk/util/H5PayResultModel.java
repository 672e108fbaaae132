// Stand-in for the Alipay SDK's H5PayResultModel, written for this project from its callers: the page to load after an H5 payment ("" when there is none).
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl == null ? "" : returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
