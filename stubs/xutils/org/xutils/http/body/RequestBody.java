// Stand-in for xUtils3's RequestBody: a POST body with its content type and length, written for this project from its callers.
package org.xutils.http.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * xUtils3's RequestBody also has setContentType, which this stub lacks.
 */
public interface RequestBody {

    String getContentType();

    long getContentLength();

    void writeTo(OutputStream out) throws IOException;
}
