// Stand-in for com.fineboost.utils.http.Callback of the fineboost SDK (not on any registry):
// result of an HttpUtils request, called on a worker thread.
package com.fineboost.utils.http;

import java.io.IOException;

public interface Callback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}
