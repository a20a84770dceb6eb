// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the response to one
// Graph API request: its JSON object or array, or its error.
package com.facebook

import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject

class GraphResponse private constructor(
    val request: GraphRequest,
    val connection: HttpURLConnection?,
    val rawResponse: String?,
    val jsonObject: JSONObject?,
    val jsonArray: JSONArray?,
    val error: FacebookRequestError?,
) {
    constructor(request: GraphRequest, connection: HttpURLConnection?, error: FacebookRequestError) :
        this(request, connection, null, null, null, error)

    constructor(request: GraphRequest, connection: HttpURLConnection?, rawResponse: String?, graphObject: JSONObject?) :
        this(request, connection, rawResponse, graphObject, null, null)

    constructor(
        request: GraphRequest,
        connection: HttpURLConnection?,
        rawResponse: String?,
        graphObjects: JSONArray?,
        error: FacebookRequestError?,
    ) : this(request, connection, rawResponse, null, graphObjects, error)

    override fun toString(): String =
        "{Response: responseCode: ${runCatching { connection?.responseCode ?: 200 }.getOrDefault(-1)}, " +
            "graphObject: ${jsonObject ?: jsonArray}, error: $error}"
}
