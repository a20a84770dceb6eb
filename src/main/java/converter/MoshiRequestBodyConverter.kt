/*
 * Serializes a value to JSON into an in-memory buffer through a Moshi adapter. The bytes are then
 * wrapped as a request body tagged with one shared UTF-8 JSON media type.
 */
package converter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

class MoshiRequestBodyConverter<T>(@JvmField val adapter: JsonAdapter<T>) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = JsonWriter.of(buffer)
        adapter.toJson(writer, value)
        // readByteString drains the buffer into an immutable byte string that the body holds.
        return RequestBody.create(mediaType, buffer.readByteString())
    }

    companion object {
        @JvmField
        val mediaType: MediaType = "application/json; charset=UTF-8".toMediaType()
    }
}
