/*
 * Converts between JSON objects and AudienceUserProfileDto with Moshi, reading and writing 31
 * keys. fromJson walks the object once and matches each key to an index in the options table. It
 * stores the value in a local and, for every parameter that has a default, clears that parameter's
 * bit in mask0. After endObject it calls the constructor directly when every defaulted key was
 * seen; otherwise it reflectively calls the defaults constructor cached in constructorRef and
 * passes the mask. toJson writes the same keys in the same order, and some keys map to differently
 * named properties, such as head_image to headImageBaseline and noble_id to vip_level_id.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Every member adapter is looked up from the given Moshi when this adapter is created, so fromJson
 * and toJson only reuse them.
 */
class AudienceUserProfileDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AudienceUserProfileDto>() {
  /**
   * Holds the reflective constructor, filled on the first parse that misses a defaulted key.
   * Volatile makes the stored value visible across threads, and threads racing on the first lookup
   * each resolve an equal constructor and store it.
   */
  @Volatile
  private var constructorRef: Constructor<AudienceUserProfileDto>? = null

  /**
   * Each name's position is the branch number in fromJson's when, so inserting or reordering names
   * must be mirrored there. For example, "signature" is index 9 and clears mask bit 0x200 (1 shl
   * 9).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "special_id_code",
      "display_id", "cp_love_badge", "cp_relationship_cards", "nick_name", "head_image",
      "head_image_webp", "is_mysterious_in_room", "signature", "user_level", "receiver_level",
      "region_group_id", "country_id", "country_name", "country_iso2", "country_area_code",
      "is_vip", "is_admin", "is_authentication", "sex", "birthday", "noble_id", "has_active_noble",
      "noble_icon", "noble_level", "vip_name_color", "name_style", "id_style", "daily_top_rank",
      "family")

  /**
   * Shared by user_id, user_level, receiver_level, sex, noble_id and noble_level even though it is
   * labelled with user_id. As a non-null adapter, a JSON null for any of them ends in
   * Util.unexpectedNull.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "user_id")

  /**
   * Serves every nullable string field, so a JSON null here becomes a Kotlin null rather than an
   * error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "special_id_code")

  /**
   * Used for display_id and nick_name, the only non-null strings, so a JSON null for either
   * throws.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "display_id")

  private val nullableCpLoveBadgeDtoAdapter: JsonAdapter<CpLoveBadgeDto?> =
      moshi.adapter(CpLoveBadgeDto::class.java, emptySet(), "cp_love_badge")

  /**
   * Built from a parameterized List type so the element type reaches Moshi; a JSON null for the
   * whole list is rejected in fromJson.
   */
  private val listOfCpRelationshipCardDtoAdapter:
      JsonAdapter<List<CpRelationshipCardDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CpRelationshipCardDto::class.java),
      emptySet(), "cp_relationship_cards")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "is_mysterious_in_room")

  /**
   * Uses the boxed Integer type so that region_group_id, country_id and daily_top_rank can hold
   * null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "region_group_id")

  private val nullableNameStyleDtoAdapter: JsonAdapter<NameStyleDto?> =
      moshi.adapter(NameStyleDto::class.java, emptySet(), "name_style")

  private val nullableIdStyleDtoAdapter: JsonAdapter<IdStyleDto?> =
      moshi.adapter(IdStyleDto::class.java, emptySet(), "id_style")

  private val nullableFamilyChipDtoAdapter: JsonAdapter<FamilyChipDto?> =
      moshi.adapter(FamilyChipDto::class.java, emptySet(), "family")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AudienceUserProfileDto").append(')') }

  /**
   * Duplicate keys overwrite the earlier value, and after the loop any missing key that has no
   * default throws Util.missingProperty.
   */
  override fun fromJson(reader: JsonReader): AudienceUserProfileDto {
    var user_id: Int? = null
    var special_id_code: String? = null
    var display_id: String? = null
    var cp_love_badge: CpLoveBadgeDto? = null
    var cp_relationship_cards: List<CpRelationshipCardDto>? = null
    var nick_name: String? = null
    var headImageBaseline: String? = null
    var headImageWebp: String? = null
    // Placeholders such as false and 0 reach the object only through the direct constructor call,
    // when the key was present and overwrote them. In the reflective call, a still-set mask bit
    // makes the constructor use its declared default instead.
    var is_mysterious_in_room: Boolean? = false
    var signature: String? = null
    var user_level: Int? = null
    var receiver_level: Int? = null
    var region_group_id: Int? = null
    var country_id: Int? = null
    var country_name: String? = null
    var country_iso2: String? = null
    var country_area_code: String? = null
    var is_vip: Boolean? = false
    var is_admin: Boolean? = false
    var is_authentication: Boolean? = false
    var sex: Int? = 0
    var birthday: String? = null
    var vip_level_id: Int? = 0
    var has_active_vip: Boolean? = false
    var vip_icon: String? = null
    var noble_level: Int? = 0
    var vip_name_color: String? = null
    var name_style: NameStyleDto? = null
    var id_style: IdStyleDto? = null
    var daily_top_rank: Int? = null
    var family: FamilyChipDto? = null
    // Starts with all bits set; bit i is cleared only when key i is read and that parameter has a
    // default. Bits 0, 2, 5, 6, 10 and 11 (user_id, display_id, nick_name, head_image, user_level,
    // receiver_level) are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the key in options, or -1 for any name not listed there.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must also be skipped, or the reader would try to read it as the next name.
          reader.skipValue()
        }
        0 -> {
          // Has no default and no mask bit, so a missing key is caught only after the loop by
          // Util.missingProperty.
          user_id =
              intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id",
              reader)
        }
        1 -> {
          special_id_code = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so null is passed instead of the declared
          // default; only an absent key gets the default.
          mask0 = mask0 and 2.inv()
        }
        2 -> display_id = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("display_id", "display_id", reader)
        3 -> {
          cp_love_badge = nullableCpLoveBadgeDtoAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          cp_relationship_cards = listOfCpRelationshipCardDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("cp_relationship_cards", "cp_relationship_cards",
              reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> nick_name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("nick_name", "nick_name", reader)
        6 -> {
          // No mask bit is cleared here, so an absent head_image passes null rather than a
          // default.
          headImageBaseline = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          headImageWebp = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          is_mysterious_in_room = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("is_mysterious_in_room", "is_mysterious_in_room", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          signature = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> user_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_level",
            "user_level", reader)
        11 -> receiver_level = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("receiver_level", "receiver_level", reader)
        12 -> {
          region_group_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          country_id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          country_name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          country_iso2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          country_area_code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        17 -> {
          is_vip = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("is_vip", "is_vip", reader)
          mask0 = mask0 and 0x20000.inv()
        }
        18 -> {
          is_admin = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("is_admin", "is_admin", reader)
          mask0 = mask0 and 0x40000.inv()
        }
        19 -> {
          is_authentication = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("is_authentication", "is_authentication", reader)
          mask0 = mask0 and 0x80000.inv()
        }
        20 -> {
          sex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sex", "sex", reader)
          mask0 = mask0 and 0x100000.inv()
        }
        21 -> {
          birthday = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200000.inv()
        }
        22 -> {
          vip_level_id = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("vip_level_id", "noble_id", reader)
          mask0 = mask0 and 0x400000.inv()
        }
        23 -> {
          has_active_vip = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("has_active_vip", "has_active_noble", reader)
          mask0 = mask0 and 0x800000.inv()
        }
        24 -> {
          vip_icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000000.inv()
        }
        25 -> {
          noble_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noble_level",
              "noble_level", reader)
          mask0 = mask0 and 0x2000000.inv()
        }
        26 -> {
          vip_name_color = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000000.inv()
        }
        27 -> {
          name_style = nullableNameStyleDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000000.inv()
        }
        28 -> {
          id_style = nullableIdStyleDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000000.inv()
        }
        29 -> {
          daily_top_rank = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x20000000.inv()
        }
        30 -> {
          family = nullableFamilyChipDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x40000000.inv()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // ~0x7ffff39a is 0x80000C65, which leaves set only bit 31 and the six bits of parameters
    // without defaults. mask0 equals it only when every defaulted key appeared, so no default is
    // needed. In that case the !! on cp_relationship_cards and the booleans holds, since their
    // bits are cleared only after a non-null read.
    if (mask0 == 0x7ffff39a.inv()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AudienceUserProfileDto(
          user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          special_id_code = special_id_code,
          display_id = display_id ?: throw Util.missingProperty("display_id", "display_id",
              reader),
          cp_love_badge = cp_love_badge,
          cp_relationship_cards = cp_relationship_cards!!,
          nick_name = nick_name ?: throw Util.missingProperty("nick_name", "nick_name", reader),
          headImageBaseline = headImageBaseline,
          headImageWebp = headImageWebp,
          is_mysterious_in_room = is_mysterious_in_room!!,
          signature = signature,
          user_level = user_level ?: throw Util.missingProperty("user_level", "user_level",
              reader),
          receiver_level = receiver_level ?: throw Util.missingProperty("receiver_level",
              "receiver_level", reader),
          region_group_id = region_group_id,
          country_id = country_id,
          country_name = country_name,
          country_iso2 = country_iso2,
          country_area_code = country_area_code,
          is_vip = is_vip!!,
          is_admin = is_admin!!,
          is_authentication = is_authentication!!,
          sex = sex!!,
          birthday = birthday,
          vip_level_id = vip_level_id!!,
          has_active_vip = has_active_vip!!,
          vip_icon = vip_icon,
          noble_level = noble_level!!,
          vip_name_color = vip_name_color,
          name_style = name_style,
          id_style = id_style,
          daily_top_rank = daily_top_rank,
          family = family
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<AudienceUserProfileDto> = this.constructorRef ?:
          AudienceUserProfileDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, CpLoveBadgeDto::class.java,
          List::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, String::class.java,
          NameStyleDto::class.java, IdStyleDto::class.java, Int::class.javaObjectType,
          FamilyChipDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Arguments follow constructor order, then mask0 and the null marker. If only "signature"
      // was absent, mask0 keeps bit 0x200 set, and the constructor substitutes its signature
      // default for the null passed here.
      return localConstructor.newInstance(
          user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
          special_id_code,
          display_id ?: throw Util.missingProperty("display_id", "display_id", reader),
          cp_love_badge,
          cp_relationship_cards,
          nick_name ?: throw Util.missingProperty("nick_name", "nick_name", reader),
          headImageBaseline,
          headImageWebp,
          is_mysterious_in_room,
          signature,
          user_level ?: throw Util.missingProperty("user_level", "user_level", reader),
          receiver_level ?: throw Util.missingProperty("receiver_level", "receiver_level", reader),
          region_group_id,
          country_id,
          country_name,
          country_iso2,
          country_area_code,
          is_vip,
          is_admin,
          is_authentication,
          sex,
          birthday,
          vip_level_id,
          has_active_vip,
          vip_icon,
          noble_level,
          vip_name_color,
          name_style,
          id_style,
          daily_top_rank,
          family,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: AudienceUserProfileDto?) {
    // This adapter never writes a JSON null itself; wrapping it with nullSafe handles null values
    // before this method is reached.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written each time, including nullable ones, which the nullable adapters emit as
    // JSON null; the writer may drop those names unless serializeNulls is enabled.
    writer.beginObject()
    writer.name("user_id")
    intAdapter.toJson(writer, value.user_id)
    writer.name("special_id_code")
    nullableStringAdapter.toJson(writer, value.special_id_code)
    writer.name("display_id")
    stringAdapter.toJson(writer, value.display_id)
    writer.name("cp_love_badge")
    nullableCpLoveBadgeDtoAdapter.toJson(writer, value.cp_love_badge)
    writer.name("cp_relationship_cards")
    listOfCpRelationshipCardDtoAdapter.toJson(writer, value.cp_relationship_cards)
    writer.name("nick_name")
    stringAdapter.toJson(writer, value.nick_name)
    writer.name("head_image")
    // Written under head_image, the same key fromJson reads into headImageBaseline, so a round
    // trip keeps the value.
    nullableStringAdapter.toJson(writer, value.headImageBaseline)
    writer.name("head_image_webp")
    nullableStringAdapter.toJson(writer, value.headImageWebp)
    writer.name("is_mysterious_in_room")
    booleanAdapter.toJson(writer, value.is_mysterious_in_room)
    writer.name("signature")
    nullableStringAdapter.toJson(writer, value.signature)
    writer.name("user_level")
    intAdapter.toJson(writer, value.user_level)
    writer.name("receiver_level")
    intAdapter.toJson(writer, value.receiver_level)
    writer.name("region_group_id")
    nullableIntAdapter.toJson(writer, value.region_group_id)
    writer.name("country_id")
    nullableIntAdapter.toJson(writer, value.country_id)
    writer.name("country_name")
    nullableStringAdapter.toJson(writer, value.country_name)
    writer.name("country_iso2")
    nullableStringAdapter.toJson(writer, value.country_iso2)
    writer.name("country_area_code")
    nullableStringAdapter.toJson(writer, value.country_area_code)
    writer.name("is_vip")
    booleanAdapter.toJson(writer, value.is_vip)
    writer.name("is_admin")
    booleanAdapter.toJson(writer, value.is_admin)
    writer.name("is_authentication")
    booleanAdapter.toJson(writer, value.is_authentication)
    writer.name("sex")
    intAdapter.toJson(writer, value.sex)
    writer.name("birthday")
    nullableStringAdapter.toJson(writer, value.birthday)
    writer.name("noble_id")
    // vip_level_id, has_active_vip and vip_icon go out under the noble_id, has_active_noble and
    // noble_icon keys, matching options indices 22 to 24.
    intAdapter.toJson(writer, value.vip_level_id)
    writer.name("has_active_noble")
    booleanAdapter.toJson(writer, value.has_active_vip)
    writer.name("noble_icon")
    nullableStringAdapter.toJson(writer, value.vip_icon)
    writer.name("noble_level")
    intAdapter.toJson(writer, value.noble_level)
    writer.name("vip_name_color")
    nullableStringAdapter.toJson(writer, value.vip_name_color)
    writer.name("name_style")
    nullableNameStyleDtoAdapter.toJson(writer, value.name_style)
    writer.name("id_style")
    nullableIdStyleDtoAdapter.toJson(writer, value.id_style)
    writer.name("daily_top_rank")
    nullableIntAdapter.toJson(writer, value.daily_top_rank)
    writer.name("family")
    nullableFamilyChipDtoAdapter.toJson(writer, value.family)
    // Keys come out in options order, which fromJson does not require but which keeps output
    // stable.
    writer.endObject()
  }
}
