package app.util;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public interface ResponseCallback {
    /**
     * Called with the response.
     *
     * @param response The response.
     */
    void onResponse(Response response) throws IOException;

    /**
     * Called on failure.
     *
     * @param request   The request.
     * @param exception The exception explaining the failure.
     */
    void onFailure(Request request, IOException exception);
}
