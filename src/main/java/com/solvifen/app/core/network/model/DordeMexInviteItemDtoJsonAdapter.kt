/*
 * Converts invite records between JSON and DordeMexInviteItemDto using Moshi, pairing each wire
 * name with one constructor parameter. fromJson reads fields in any order into locals and records
 * which ones were seen in a bit mask. When every field arrived, it calls the primary constructor.
 * Otherwise it calls the Kotlin default-arguments constructor, which it finds by reflection and
 * caches, so absent fields take the data class defaults. toJson writes the fields back in a fixed
 * order under the same names, using the delegate adapters fetched once from Moshi when the adapter
 * is built.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * `GeneratedJsonAdapter` for [DordeMexInviteItemDto].
 *
 * Wire names: id / target_user_id / target_nick_name / target_avatar /
 * target_special_id_code / status / created_at / expires_at / responded_at /
 * broker_id / broker_name.
 */
class DordeMexInviteItemDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DordeMexInviteItemDto>() {

    /**
     * Filled on the first decode that lacks some field and reused afterwards; volatile so a
     * reference stored by one thread is visible to others, and two threads racing only repeat the
     * same lookup.
     */
    @Volatile private var constructorRef: Constructor<DordeMexInviteItemDto>? = null

    /**
     * The position of each name is the index selectName returns, so this order must stay in step
     * with the fromJson branches and the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "target_user_id",
        "target_nick_name",
        "target_avatar",
        "target_special_id_code",
        "status",
        "created_at",
        "expires_at",
        "responded_at",
        "broker_id",
        "broker_name",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "targetNickName")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "status")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "createdAt")
    /**
     * Requested with the boxed Long type so that a JSON null for responded_at decodes to null
     * instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "respondedAt")

    override fun toString(): String = "GeneratedJsonAdapter(DordeMexInviteItemDto)"

    override fun fromJson(reader: JsonReader): DordeMexInviteItemDto {
        var id = 0
        var targetUserId = 0
        var targetNickName: String? = null
        var targetAvatar: String? = null
        var targetSpecialIdCode: String? = null
        var status: String? = null
        var createdAt = 0L
        var expiresAt = 0L
        var respondedAt: Long? = null
        var brokerId = 0
        var brokerName: String? = null
        // Starts with all 32 bits set; each field read clears its own bit (bit 0 for id up to bit
        // 10 for broker_name), so low bits still set afterwards mark fields absent from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A JSON null for a non-nullable field throws through Util.unexpectedNull, which
                // names both the property and the wire name.
                0 -> { id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader); mask = mask and 0xfffffffe.toInt() }
                1 -> { targetUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetUserId", "target_user_id", reader); mask = mask and 0xfffffffd.toInt() }
                2 -> { targetNickName = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffffb.toInt() }
                3 -> { targetAvatar = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
                4 -> { targetSpecialIdCode = nullableStringAdapter.fromJson(reader); mask = mask and 0xffffffef.toInt() }
                5 -> { status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader); mask = mask and 0xffffffdf.toInt() }
                6 -> { createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader); mask = mask and 0xffffffbf.toInt() }
                7 -> { expiresAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresAt", "expires_at", reader); mask = mask and 0xffffff7f.toInt() }
                // An explicit JSON null is stored and still counts as present, clearing bit 8.
                8 -> { respondedAt = nullableLongAdapter.fromJson(reader); mask = mask and 0xfffffeff.toInt() }
                9 -> { brokerId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brokerId", "broker_id", reader); mask = mask and 0xfffffdff.toInt() }
                10 -> { brokerName = nullableStringAdapter.fromJson(reader); mask = mask and 0xfffffbff.toInt() }
            }
        }
        reader.endObject()
        // 0xFFFFF800 is -1 with the low 11 bits cleared, so all eleven fields were present; status
        // is non-null here because its branch either set it or threw.
        if (mask == 0xFFFFF800.toInt()) {
            return DordeMexInviteItemDto(
                id = id,
                targetUserId = targetUserId,
                targetNickName = targetNickName,
                targetAvatar = targetAvatar,
                targetSpecialIdCode = targetSpecialIdCode,
                status = status!!,
                createdAt = createdAt,
                expiresAt = expiresAt,
                respondedAt = respondedAt,
                brokerId = brokerId,
                brokerName = brokerName,
            )
        }
        // The Kotlin constructor that fills default arguments takes the primary parameters, then
        // an Int bitmask and a DefaultConstructorMarker, so the types listed must match the
        // property types in order.
        val ctor = constructorRef
            ?: DordeMexInviteItemDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Set bits tell that constructor which arguments to replace with defaults: a body lacking
        // only broker_name leaves mask 0xFFFFFC00 (bit 10 set), so brokerName gets its null
        // default, and a missing status passes null here but bit 5 makes it the empty-string
        // default.
        return ctor.newInstance(
            id,
            targetUserId,
            targetNickName,
            targetAvatar,
            targetSpecialIdCode,
            status,
            createdAt,
            expiresAt,
            respondedAt,
            brokerId,
            brokerName,
            mask,
            null,
        )
    }

    /**
     * A null value throws; callers that need null written must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DordeMexInviteItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Uses the same names and adapters as fromJson, so written output decodes back through
        // this adapter.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("target_user_id")
        intAdapter.toJson(writer, value_.targetUserId)
        writer.name("target_nick_name")
        nullableStringAdapter.toJson(writer, value_.targetNickName)
        writer.name("target_avatar")
        nullableStringAdapter.toJson(writer, value_.targetAvatar)
        writer.name("target_special_id_code")
        nullableStringAdapter.toJson(writer, value_.targetSpecialIdCode)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdAt)
        writer.name("expires_at")
        longAdapter.toJson(writer, value_.expiresAt)
        writer.name("responded_at")
        nullableLongAdapter.toJson(writer, value_.respondedAt)
        writer.name("broker_id")
        intAdapter.toJson(writer, value_.brokerId)
        writer.name("broker_name")
        nullableStringAdapter.toJson(writer, value_.brokerName)
        writer.endObject()
    }
}
