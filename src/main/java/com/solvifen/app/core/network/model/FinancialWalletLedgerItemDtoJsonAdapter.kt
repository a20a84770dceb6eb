/*
 * Converts FinancialWalletLedgerItemDto to and from a JSON object with snake_case keys. fromJson
 * reads each known key into a nullable local variable. It throws when a non-null property is
 * explicitly null or missing, and it records in a bit mask which properties with defaults were
 * seen. If idempotency_key, created_by_admin_id and meta_json all appeared, it calls the primary
 * constructor; otherwise it calls the Kotlin synthetic constructor that fills in defaults, which
 * is found by reflection once and cached in constructorRef. toJson writes all thirteen keys in a
 * fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FinancialWalletLedgerItemDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<FinancialWalletLedgerItemDto>() {
  /**
   * The order of names here sets the indexes that selectName returns, so the when branches in
   * fromJson must match it; inserting a key shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "direction",
      "amount_cents", "available_after_cents", "frozen_after_cents", "reference_type",
      "reference_id", "idempotency_key", "created_by_admin_id", "note", "created_at", "meta_json")

  /**
   * One adapter serves id, user_id and the three cents fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "direction")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "idempotencyKey")

  /**
   * This adapter is looked up with the boxed Integer type, so a JSON null decodes to null instead
   * of failing as a primitive int would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "createdByAdminId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "createdAt")

  private val nullableFinancialWalletLedgerMetaDtoAdapter:
      JsonAdapter<FinancialWalletLedgerMetaDto?> = moshi.adapter(FinancialWalletLedgerMetaDto::class.java,
      emptySet(), "metaJson")

  @Volatile
  private var constructorRef: Constructor<FinancialWalletLedgerItemDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("FinancialWalletLedgerItemDto").append(')') }

  override fun fromJson(reader: JsonReader): FinancialWalletLedgerItemDto {
    var id: Int? = null
    var userId: Int? = null
    var direction: String? = null
    var amountCents: Int? = null
    var availableAfterCents: Int? = null
    var frozenAfterCents: Int? = null
    var referenceType: String? = null
    var referenceId: String? = null
    var idempotencyKey: String? = null
    var createdByAdminId: Int? = null
    var note: String? = null
    var createdAt: Long? = null
    var metaJson: FinancialWalletLedgerMetaDto? = null
    // The mask starts with every bit set. Each property with a default clears the bit at its
    // constructor parameter index (8, 9 or 12) when its key appears, and a bit still set tells the
    // synthetic constructor to use that parameter's default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value; an explicit null for a non-null property
        // throws at once, naming both the Kotlin and JSON names.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> userId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id",
            reader)
        2 -> direction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("direction",
            "direction", reader)
        3 -> amountCents = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amountCents",
            "amount_cents", reader)
        4 -> availableAfterCents = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("availableAfterCents", "available_after_cents", reader)
        5 -> frozenAfterCents = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("frozenAfterCents", "frozen_after_cents", reader)
        6 -> referenceType = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("referenceType", "reference_type", reader)
        7 -> referenceId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("referenceId", "reference_id", reader)
        8 -> {
          idempotencyKey = nullableStringAdapter.fromJson(reader)
          mask = mask and 0x100.inv()
        }
        9 -> {
          createdByAdminId = nullableIntAdapter.fromJson(reader)
          mask = mask and 0x200.inv()
        }
        // note has no default in the constructor, so it has no mask bit; if the key is absent,
        // note stays null and is passed as null.
        10 -> note = nullableStringAdapter.fromJson(reader)
        11 -> createdAt = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("createdAt", "created_at", reader)
        12 -> {
          metaJson = nullableFinancialWalletLedgerMetaDtoAdapter.fromJson(reader)
          mask = mask and 0x1000.inv()
        }
        -1 -> { reader.skipName(); reader.skipValue() } // Unknown name, skip it.
      }
    }
    // Unknown keys were skipped in the -1 branch, so extra fields in the payload never fail
    // decoding.
    reader.endObject()
    // 所有具預設值的欄位皆已出現時，直接呼叫主建構子。
    if (mask == 0xffffecff.toInt()) {
      return FinancialWalletLedgerItemDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
          direction = direction ?: throw Util.missingProperty("direction", "direction", reader),
          amountCents = amountCents ?: throw Util.missingProperty("amountCents", "amount_cents",
              reader),
          availableAfterCents = availableAfterCents ?:
              throw Util.missingProperty("availableAfterCents", "available_after_cents", reader),
          frozenAfterCents = frozenAfterCents ?:
              throw Util.missingProperty("frozenAfterCents", "frozen_after_cents", reader),
          referenceType = referenceType ?: throw Util.missingProperty("referenceType",
              "reference_type", reader),
          referenceId = referenceId ?: throw Util.missingProperty("referenceId", "reference_id",
              reader),
          idempotencyKey = idempotencyKey,
          createdByAdminId = createdByAdminId,
          note = note,
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
          metaJson = metaJson,
      )
    } else {
      // The parameter types mirror the synthetic constructor: primitives for the non-null Int and
      // Long values, boxed Integer for createdByAdminId, then the Int mask and the marker. Any
      // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FinancialWalletLedgerItemDto> =
          this.constructorRef ?: FinancialWalletLedgerItemDto::class.java.getDeclaredConstructor(
              Integer.TYPE, Integer.TYPE, String::class.java, Integer.TYPE, Integer.TYPE,
              Integer.TYPE, String::class.java, String::class.java, String::class.java,
              Integer::class.java, String::class.java, java.lang.Long.TYPE,
              FinancialWalletLedgerMetaDto::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow constructor order, and required properties are still checked before
      // invoking. The mask comes last among the values, and the trailing null fills the marker
      // slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          direction ?: throw Util.missingProperty("direction", "direction", reader),
          amountCents ?: throw Util.missingProperty("amountCents", "amount_cents", reader),
          availableAfterCents ?: throw Util.missingProperty("availableAfterCents",
              "available_after_cents", reader),
          frozenAfterCents ?: throw Util.missingProperty("frozenAfterCents",
              "frozen_after_cents", reader),
          referenceType ?: throw Util.missingProperty("referenceType", "reference_type", reader),
          referenceId ?: throw Util.missingProperty("referenceId", "reference_id", reader),
          idempotencyKey,
          createdByAdminId,
          note,
          createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
          metaJson,
          mask,
          null,
      )
    }
  }

  /**
   * Nullable properties are written through the nullable adapters, so null values reach the
   * writer, and the writer's own serializeNulls setting decides whether those entries are emitted.
   */
  override fun toJson(writer: JsonWriter, value: FinancialWalletLedgerItemDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("user_id")
    intAdapter.toJson(writer, value.userId)
    writer.name("direction")
    stringAdapter.toJson(writer, value.direction)
    writer.name("amount_cents")
    intAdapter.toJson(writer, value.amountCents)
    writer.name("available_after_cents")
    intAdapter.toJson(writer, value.availableAfterCents)
    writer.name("frozen_after_cents")
    intAdapter.toJson(writer, value.frozenAfterCents)
    writer.name("reference_type")
    stringAdapter.toJson(writer, value.referenceType)
    writer.name("reference_id")
    stringAdapter.toJson(writer, value.referenceId)
    writer.name("idempotency_key")
    nullableStringAdapter.toJson(writer, value.idempotencyKey)
    writer.name("created_by_admin_id")
    nullableIntAdapter.toJson(writer, value.createdByAdminId)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value.note)
    writer.name("created_at")
    longAdapter.toJson(writer, value.createdAt)
    writer.name("meta_json")
    nullableFinancialWalletLedgerMetaDtoAdapter.toJson(writer, value.metaJson)
    writer.endObject()
  }
}
