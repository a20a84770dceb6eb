/*
 * Holds one request's URL, header and parameter lists and location id, all fixed once in the
 * constructor.
 */
package app.request;

import java.util.ArrayList;

public final class RequestSpec {

    public final String url;

    public final ArrayList headers;

    public final ArrayList params;

    public final String locationId;

    public RequestSpec(String url, int method, int type, String baseUrl, ArrayList headers, ArrayList params, String apiKey, String userId, String locationId) {
        h.b_2.v(method, "method");
        h.b_2.v(type, "type");
        this.url = url;
        // Both lists are kept as passed, not copied, so later edits by the caller show here.
        this.headers = headers;
        this.params = params;
        this.locationId = locationId;
    }
}
