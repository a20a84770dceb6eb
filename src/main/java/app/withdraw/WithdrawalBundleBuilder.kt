/*
 * Moves withdrawal details into WithdrawalDetailSheet arguments as JSON strings, and turns a flat
 * JSON object string back into a string map. The withdrawal is serialized by a Moshi reflection
 * adapter, while the code-to-name maps and the parsing use JSONObject.
 */
package app.withdraw

import android.os.Bundle
import com.solvifen.app.core.network.model.WithdrawalDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject

internal object WithdrawalBundleBuilder {
  fun parseJsonToMap(
    json: String?,
  ): Map<String, String> {
    var extra: Map<String, String> = emptyMap()

    // Null, empty or whitespace-only input skips parsing and returns the empty map.
    if (json != null && !json.isBlank()) {
      // The JSONObject constructor throws on malformed text; runCatching captures that instead of
      // letting it propagate.
      val result = runCatching {
        val obj = JSONObject(json)
        val map = HashMap<String, String>(obj.length())

        val keys = obj.keys()
        while (keys.hasNext()) {
          val key = keys.next()
          // Each value is stored as a string, so {"fee":2} yields fee mapped to "2".
          map[key] = obj.optString(key, "")
        }

        map
      }

      // Keep the empty map when parsing failed
      result.getOrNull()?.let { extra = it }
    }

    return extra
  }

  fun createArguments(
    item: WithdrawalDto,
    countryNameByCode: Map<String, String>,
    methodNameByCode: Map<String, String>,
  ): WithdrawalDetailSheet {
    val moshi = Moshi.Builder()
      .add(KotlinJsonAdapterFactory())
      .build()

    val adapter = moshi.adapter(WithdrawalDto::class.java)

    val sheet = WithdrawalDetailSheet()

    val args = Bundle()
    // An empty name map leaves its key out of the bundle entirely rather than storing "{}".
    args.putString("item_json", adapter.toJson(item))

    // Pass country and method names if available
    if (countryNameByCode.isNotEmpty()) {
      val countriesJson = JSONObject()
      for ((code, name) in countryNameByCode) {
        countriesJson.put(code, name)
      }
      args.putString("countries_json", countriesJson.toString())
    }

    if (methodNameByCode.isNotEmpty()) {
      val methodsJson = JSONObject()
      for ((code, name) in methodNameByCode) {
        methodsJson.put(code, name)
      }
      args.putString("methods_json", methodsJson.toString())
    }

    sheet.arguments = args

    return sheet
  }
}
