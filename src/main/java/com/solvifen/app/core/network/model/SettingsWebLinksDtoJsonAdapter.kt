/*
 * Converts between the settings-links JSON object and SettingsWebLinksDto. Each key is matched by
 * its options index. fromJson stores values in nullable locals. For each of the seven defaulted
 * parameters it sees, it clears that parameter's bit in mask. After the object ends, the mask
 * picks the direct constructor or a reflective defaults constructor, which is cached in
 * constructorRef. toJson writes every field back with the same three delegate adapters.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SettingsWebLinksDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SettingsWebLinksDto>() {
  /**
   * Positions 0 to 9 line up with the when branches and with the parameter order; 3 to 9 are also
   * the mask bits of the defaulted fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("about_url", "faq_url",
      "support_url", "site_license", "terms_url", "privacy_url", "purchase_url", "financial_url",
      "agency_url", "legal_links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "about_url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "site_license")

  private val listOfLegalLinkDtoAdapter: JsonAdapter<List<LegalLinkDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LegalLinkDto::class.java),
      emptySet(), "legal_links")

  /**
   * Volatile so the lazily found constructor, once stored, is visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<SettingsWebLinksDto>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SettingsWebLinksDto").append(')')
    }

  /**
   * A repeated key overwrites the earlier value, so the last occurrence wins.
   */
  override fun fromJson(reader: JsonReader): SettingsWebLinksDto {
    var about_url: String? = null
    var faq_url: String? = null
    var support_url: String? = null
    var site_license: String? = null
    var terms_url: String? = null
    var privacy_url: String? = null
    var purchase_url: String? = null
    var financial_url: String? = null
    var agency_url: String? = null
    var legal_links: List<LegalLinkDto>? = null
    // A cleared bit marks a defaulted parameter that was read from the JSON
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The three URL fields reject JSON null here; if a key never appears, it fails later with
        // missingProperty.
        0 -> {
          about_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("about_url",
              "about_url", reader)
        }
        1 -> {
          faq_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("faq_url",
              "faq_url", reader)
        }
        2 -> {
          support_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("support_url",
              "support_url", reader)
        }
        3 -> {
          site_license = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          terms_url = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          privacy_url = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          purchase_url = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          financial_url = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          agency_url = nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 8).inv()
        }
        // legal_links has a default but is non-nullable, so an explicit JSON null throws rather
        // than falling back to the empty list.
        9 -> {
          legal_links = listOfLegalLinkDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "legal_links", "legal_links", reader)
          mask = mask and (1 shl 9).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // 0xfffffc07 is -1 with bits 3 to 9 cleared, so this branch runs only when all seven optional
    // keys appeared. In that case legal_links was read non-null, which makes the cast below hold.
    // Example: JSON without purchase_url keeps bit 6 set, giving 0xfffffc47 and the else branch.
    if (mask == 0xfffffc07.toInt()) {
        return SettingsWebLinksDto(
            about_url = about_url ?: throw Util.missingProperty("about_url", "about_url", reader),
            faq_url = faq_url ?: throw Util.missingProperty("faq_url", "faq_url", reader),
            support_url = support_url ?: throw Util.missingProperty("support_url", "support_url",
                reader),
            site_license = site_license,
            terms_url = terms_url,
            privacy_url = privacy_url,
            purchase_url = purchase_url,
            financial_url = financial_url,
            agency_url = agency_url,
            legal_links = legal_links as List<LegalLinkDto>
        )
    } else {
      // The defaults constructor takes the ten fields in declaration order, then the int mask and
      // a marker parameter.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SettingsWebLinksDto> =
          this.constructorRef ?: SettingsWebLinksDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {this.constructorRef = it}
      // Required fields are still checked here. Fields whose mask bit stays set are passed as null
      // and replaced by their declared defaults, such as emptyList for legal_links.
      return localConstructor.newInstance(
          about_url ?: throw Util.missingProperty("about_url", "about_url", reader),
          faq_url ?: throw Util.missingProperty("faq_url", "faq_url", reader),
          support_url ?: throw Util.missingProperty("support_url", "support_url", reader),
          site_license,
          terms_url,
          privacy_url,
          purchase_url,
          financial_url,
          agency_url,
          legal_links,
          mask,
          null
      )
    }
  }

  /**
   * Emits all ten names in declaration order, the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: SettingsWebLinksDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("about_url")
    stringAdapter.toJson(writer, value_.about_url)
    writer.name("faq_url")
    stringAdapter.toJson(writer, value_.faq_url)
    writer.name("support_url")
    stringAdapter.toJson(writer, value_.support_url)
    writer.name("site_license")
    nullableStringAdapter.toJson(writer, value_.site_license)
    writer.name("terms_url")
    nullableStringAdapter.toJson(writer, value_.terms_url)
    writer.name("privacy_url")
    nullableStringAdapter.toJson(writer, value_.privacy_url)
    writer.name("purchase_url")
    nullableStringAdapter.toJson(writer, value_.purchase_url)
    writer.name("financial_url")
    nullableStringAdapter.toJson(writer, value_.financial_url)
    writer.name("agency_url")
    nullableStringAdapter.toJson(writer, value_.agency_url)
    writer.name("legal_links")
    // The list adapter writes a JSON array and hands each element to the LegalLinkDto adapter.
    listOfLegalLinkDtoAdapter.toJson(writer, value_.legal_links)
    writer.endObject()
  }
}
