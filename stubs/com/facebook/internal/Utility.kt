// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: its JSON helper that
// reads a token cache's permission lists.
package com.facebook.internal

import org.json.JSONArray

object Utility {
    @JvmStatic
    fun jsonArrayToStringList(jsonArray: JSONArray): List<String> {
        val result = ArrayList<String>(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            result.add(jsonArray.getString(i))
        }
        return result
    }
}
