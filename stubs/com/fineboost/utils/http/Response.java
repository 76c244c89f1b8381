// Stand-in for com.fineboost.utils.http.Response of the fineboost SDK (not on any registry):
// status code and body of a finished request.
package com.fineboost.utils.http;

public class Response {
    public final Request request;
    public final int code;
    public final byte[] responseContent;

    public Response(Request request, int code, byte[] responseContent) {
        this.request = request;
        this.code = code;
        this.responseContent = responseContent;
    }
}
