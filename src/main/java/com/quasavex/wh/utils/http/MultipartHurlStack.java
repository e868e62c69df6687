package com.quasavex.wh.utils.http;

import com.android.volley.toolbox.HurlStack;

/**
 * The HttpStack of VolleyManager's multipart queue. HurlStack already sends a request's
 * getBody() under its getBodyContentType(), which is all a MultipartStringRequest needs.
 */
public class MultipartHurlStack extends HurlStack {
}
