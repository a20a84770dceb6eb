// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: its JSON helpers (a token
// cache's permission lists; a Graph API response's properties and body).
package com.facebook.internal

import com.facebook.FacebookException
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

object Utility {
    @JvmStatic
    fun jsonArrayToStringList(jsonArray: JSONArray): List<String> {
        val result = ArrayList<String>(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            result.add(jsonArray.getString(i))
        }
        return result
    }

    /**
     * The property [key] of [jsonObject], parsed when it is a JSON string; a value that is neither an object nor
     * an array is wrapped in an object under [nonJSONPropertyKey], and is an error without one.
     */
    @JvmStatic
    fun getStringPropertyAsJSON(jsonObject: JSONObject, key: String?, nonJSONPropertyKey: String?): Any? {
        var value = jsonObject.opt(key)
        if (value is String) {
            value = JSONTokener(value).nextValue()
        }
        if (value != null && value !is JSONObject && value !is JSONArray) {
            if (nonJSONPropertyKey == null) {
                throw FacebookException("Got an unexpected non-JSON object.")
            }
            val wrapped = JSONObject()
            wrapped.putOpt(nonJSONPropertyKey, value)
            return wrapped
        }
        return value
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    @JvmStatic
    fun readStreamToString(inputStream: InputStream?): String =
        inputStream?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
}
