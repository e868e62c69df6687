/*
 * Volley calls getBodyContentType and getBody when it sends the request, then parseNetworkResponse
 * on a worker thread and deliverResponse on the delivery thread. The boundary is fixed per
 * instance when it is constructed, so the header and every separator in the body agree. Subclasses
 * override the two parameter getters; the default empty maps produce a body that holds only the
 * closing boundary.
 */
package com.quasavex.wh.utils.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose body is multipart/form-data: one part per text parameter (UTF-8), then one part
 * per file with its file name. Subclasses supply the parts by overriding getTextParams() and
 * getFileParams(). The reply is delivered as a String decoded in the charset the response names
 * (UTF-8 when it names none).
 */
public class MultipartStringRequest extends Request<String> {
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> mListener;
    /**
     * Built from the creation time in milliseconds; it must never occur inside any part's content,
     * file bytes included.
     */
    private final String boundary = "----MultipartBoundary" + System.currentTimeMillis();

    public MultipartStringRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public Map<String, String> getTextParams() {
        return new HashMap<String, String>();
    }

    public Map<String, File> getFileParams() {
        return new HashMap<String, File>();
    }

    @Override
    public String getBodyContentType() {
        // The same boundary must appear here and in getBody, which is why it is an instance field.
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : getTextParams().entrySet()) {
                // Each text part is a separator line, a Content-Disposition header naming the
                // field, a blank line, then the value followed by CRLF; for example, name a with
                // value 1 ends with the line "1".
                write(out, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END
                        + entry.getValue() + LINE_END);
            }
            for (Map.Entry<String, File> entry : getFileParams().entrySet()) {
                File file = entry.getValue();
                // File parts follow all text parts and are always declared
                // application/octet-stream, with file.getName() as the filename.
                write(out, "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END
                        + LINE_END);
                // The file is copied in 8 KB chunks into the in-memory body, so a large file costs
                // its full size in heap.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Closing in finally releases the file even when a read fails partway through
                    // the copy.
                    in.close();
                }
                // CRLF ends the file content before the next separator.
                write(out, LINE_END);
            }
            // The closing separator carries two trailing dashes, which tell the server that the
            // last part has ended.
            write(out, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so an unreadable file is reported through
            // it and the request fails instead of sending a partial body.
            throw new AuthFailureError("cannot build the multipart body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset reads the charset parameter of Content-Type and defaults to UTF-8; an
            // unknown charset name falls back to the platform default below.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Cache headers are parsed so that Volley can cache the reply whenever caching applies.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener the reply is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
