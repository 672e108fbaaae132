// Stand-in for xUtils3's RequestParams: URL, query/body parameters and options of one request, written for this project from its callers.
package org.xutils.http;

import org.xutils.common.util.KeyValue;
import org.xutils.http.body.MultipartBody;
import org.xutils.http.body.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public class RequestParams {

    private final String uri;
    private final List<KeyValue> queryParams = new ArrayList<>();
    private final List<KeyValue> bodyParams = new ArrayList<>();
    private RequestBody requestBody;
    SSLSocketFactory sslSocketFactory;
    int connectTimeout = 15 * 1000;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public void addBodyParameter(String name, File value) {
        bodyParams.add(new KeyValue(name, value));
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /** The URI with the query-string parameters appended, URL-encoded as UTF-8. */
    String buildUrl() throws UnsupportedEncodingException {
        String query = encode(queryParams);
        return query.isEmpty() ? uri : uri + (uri.indexOf('?') < 0 ? '?' : '&') + query;
    }

    /** The explicit body, else multipart when a body parameter is a File, else a urlencoded form. */
    RequestBody buildBody() throws UnsupportedEncodingException {
        if (requestBody != null) {
            return requestBody;
        }
        // A File value is the only thing that makes the body multipart here; this stub has no
        // setMultipart switch, which xUtils3 offers to force it.
        for (KeyValue kv : bodyParams) {
            if (kv.value instanceof File) {
                return new MultipartBody(bodyParams, "UTF-8");
            }
        }
        final byte[] form = encode(bodyParams).getBytes("UTF-8");
        return new RequestBody() {
            @Override
            public String getContentType() {
                return "application/x-www-form-urlencoded;charset=UTF-8";
            }

            @Override
            public long getContentLength() {
                return form.length;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(form);
                out.flush();
            }
        };
    }

    private static String encode(List<KeyValue> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (KeyValue kv : params) {
            if (kv.value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(kv.key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(kv.value), "UTF-8"));
        }
        return sb.toString();
    }
}
