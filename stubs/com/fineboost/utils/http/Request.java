// Stand-in for com.fineboost.utils.http.Request of the fineboost SDK (not on any registry):
// a GET request (url and headers).
package com.fineboost.utils.http;

import java.util.Map;

public class Request {
    public final String url;
    public final Map<String, String> headers;

    public Request(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
