// Stand-in for xUtils3's MultipartBody: multipart/form-data in list order, File values as file parts, written for this project from its callers.
package org.xutils.http.body;

import org.xutils.common.util.KeyValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Unlike xUtils3's MultipartBody, this stub reports no upload progress while writing.
 */
public class MultipartBody implements RequestBody {

    private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
    /** Segments to write in order: byte[] or File. Parts whose value is null are left out. */
    private final List<Object> segments = new ArrayList<>();

    public MultipartBody(List<KeyValue> parts, String charset) {
        Charset cs = Charset.forName(charset == null ? "UTF-8" : charset);
        for (KeyValue part : parts) {
            if (part.value == null) {
                continue;
            }
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(part.key).append('"');
            if (part.value instanceof File) {
                File file = (File) part.value;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                        .append(type == null ? "application/octet-stream" : type);
            } else {
                head.append("\r\nContent-Type: text/plain; charset=").append(cs.name());
            }
            segments.add(head.append("\r\n\r\n").toString().getBytes(cs));
            segments.add(part.value instanceof File ? part.value : String.valueOf(part.value).getBytes(cs));
            segments.add("\r\n".getBytes(cs));
        }
        segments.add(("--" + boundary + "--\r\n").getBytes(cs));
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        for (Object segment : segments) {
            length += segment instanceof File ? ((File) segment).length() : ((byte[]) segment).length;
        }
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (Object segment : segments) {
            if (segment instanceof byte[]) {
                out.write((byte[]) segment);
                continue;
            }
            InputStream in = new FileInputStream((File) segment);
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        out.flush();
    }
}
