/*
 * Holds one response's status code, header list, content length and body stream, each assigned
 * once in the constructor and read through public final fields.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class StreamResponse {
    public final int statusCode;
    public final List headers;
    public final int contentLength;
    public final InputStream body;

    public StreamResponse(int statusCode, ArrayList headers, int contentLength, InputStream body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.body = body;
    }
}
