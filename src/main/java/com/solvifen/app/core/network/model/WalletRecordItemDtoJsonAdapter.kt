/*
 * Converts WalletRecordItemDto to and from JSON with Moshi. fromJson reads the four required Ints
 * through intAdapter and memo through stringAdapter, tracking only whether memo appeared. If it
 * did, the plain constructor runs; otherwise a cached reflective defaults constructor supplies
 * memo's default. toJson writes all five fields in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class WalletRecordItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WalletRecordItemDto>() {
  /**
   * Positions here are the indexes selectName returns and must match the when branches 0 to 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "create_time", "diamonds",
      "account_diamonds", "memo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "memo")

  @Volatile
  private var constructorRef: Constructor<WalletRecordItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(WalletRecordItemDto)"

  override fun fromJson(reader: JsonReader): WalletRecordItemDto {
    // Only bit 4, for memo, is ever cleared, since the other four parameters have no defaults.
    var _mask0 = -1
    reader.beginObject()
    var id: Int? = null
    var create_time: Int? = null
    var diamonds: Int? = null
    var account_diamonds: Int? = null
    var memo: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The required fields set no mask bit; their absence is caught after the loop by
        // missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> create_time = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("create_time",
            "create_time", reader)
        2 -> diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("diamonds",
            "diamonds", reader)
        3 -> account_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account_diamonds",
            "account_diamonds", reader)
        4 -> {
          memo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("memo", "memo", reader)
          _mask0 = _mask0 and -17
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -17 clears only bit 4, meaning memo was read, so memo!! cannot fail and no default is
    // needed.
    if (_mask0 == -17) {
      return WalletRecordItemDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        create_time = create_time ?: throw Util.missingProperty("create_time", "create_time",
            reader),
        diamonds = diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
        account_diamonds = account_diamonds ?: throw Util.missingProperty("account_diamonds",
            "account_diamonds", reader),
        memo = memo!!,
      )
    } else {
      // The signature is four Ints, the String memo, the Int mask and the marker; with _mask0 at
      // -1, bit 4 makes the constructor ignore the null memo and use its default.
      val localConstructor: Constructor<WalletRecordItemDto> = this.constructorRef ?:
          WalletRecordItemDto::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
          Int::class.java, Int::class.java, String::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The required fields are checked again here so a missing one fails the same way whether or
      // not memo was present.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        create_time ?: throw Util.missingProperty("create_time", "create_time", reader),
        diamonds ?: throw Util.missingProperty("diamonds", "diamonds", reader),
        account_diamonds ?: throw Util.missingProperty("account_diamonds", "account_diamonds",
            reader),
        memo,
        _mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WalletRecordItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("create_time")
    intAdapter.toJson(writer, value_.create_time)
    writer.name("diamonds")
    intAdapter.toJson(writer, value_.diamonds)
    writer.name("account_diamonds")
    intAdapter.toJson(writer, value_.account_diamonds)
    writer.name("memo")
    stringAdapter.toJson(writer, value_.memo)
    writer.endObject()
  }
}
