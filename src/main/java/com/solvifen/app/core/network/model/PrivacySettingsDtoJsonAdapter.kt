/*
 * Converts PrivacySettingsDto to and from a JSON object with Moshi, mapping fourteen snake_case
 * keys to constructor parameters. fromJson walks the object once and stores each recognised value
 * in a local. It clears a bit in mask0 for each defaulted property it sees, and the mask then
 * picks between the plain constructor and Kotlin's synthetic defaults constructor. That second
 * constructor is found by reflection once and cached in constructorRef. toJson writes every
 * property back under the same keys, in the order the options list them.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PrivacySettingsDtoJsonAdapter(
   moshi: Moshi,
) : JsonAdapter<PrivacySettingsDto>() {
   /**
    * Order matters: selectName returns the position of the matched key, and the when branches in
    * fromJson are numbered by these positions, so inserting a key shifts every later case.
    */
   private val options: JsonReader.Options =
      JsonReader.Options.of(
         "user_id",
         "is_noble_mysterious",
         "is_noble_ranking_stealth",
         "is_noble_stealth",
         "has_active_noble",
         "leaderboard_consent_state",
         "leaderboard_consent_at",
         "is_noble_hide_visits",
         "is_noble_hide_room",
         "is_noble_hide_online",
         "can_noble_mysterious",
         "can_noble_hide_visits",
         "can_noble_hide_room",
         "can_noble_hide_online",
      )

   private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(
         Int::class.javaPrimitiveType,
         emptySet(),
         "user_id",
      )

   /**
    * One adapter serves all ten primitive-boolean properties; the field name given here labels
    * only the first of them.
    */
   private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(
         Boolean::class.javaPrimitiveType,
         emptySet(),
         "is_noble_mysterious",
      )

   private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(
         String::class.java,
         emptySet(),
         "leaderboard_consent_state",
      )

   /**
    * Object type rather than primitive, so a JSON null can be stored for the nullable
    * leaderboard_consent_at.
    */
   private val nullableLongAdapter: JsonAdapter<Long> =
      moshi.adapter(
         Long::class.javaObjectType,
         emptySet(),
         "leaderboard_consent_at",
      )

   /**
    * Object-typed Boolean adapter used only for can_noble_mysterious, the one boolean that may
    * hold null.
    */
   private val nullableBooleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(
         Boolean::class.javaObjectType,
         emptySet(),
         "can_noble_mysterious",
      )

   /**
    * Filled on the first parse that needs defaults; concurrent first calls may each look it up,
    * and either result is equivalent, so the last write simply wins.
    */
   @Volatile
   private var constructorRef: Constructor<PrivacySettingsDto>? = null

   override fun fromJson(reader: JsonReader): PrivacySettingsDto {
      reader.beginObject()
      var userId: Int? = null
      // The false placeholders are never used as values: when a key is absent its mask bit stays
      // set and the constructor applies its own default, but newInstance still needs a non-null
      // argument for each primitive parameter.
      var isNobleMysterious: Boolean? = false
      var isNobleRankingStealth: Boolean? = false
      var isNobleStealth: Boolean? = false
      var hasActiveNoble: Boolean? = false
      var leaderboardConsentState: String? = null
      var leaderboardConsentAt: Long? = null
      var isNobleHideVisits: Boolean? = false
      var isNobleHideRoom: Boolean? = false
      var isNobleHideOnline: Boolean? = false
      var canNobleMysterious: Boolean? = null
      var canNobleHideVisits: Boolean? = false
      var canNobleHideRoom: Boolean? = false
      var canNobleHideOnline: Boolean? = false
      // Starts with all bits set; bit n+1 is cleared when option n (1 to 13) is read, while bit 0
      // for user_id is never touched because that property is required.
      var mask0 = -1
      while (reader.hasNext()) {
         // Returns the index into options, or -1 for a key not listed there; a repeated key simply
         // overwrites the earlier value.
         when (reader.selectName(options)) {
            -1 -> {
               // Unknown keys are dropped along with their whole value, including nested objects
               // or arrays.
               reader.skipName()
               reader.skipValue()
            }
            0 -> {
               userId =
                  intAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("user_id", "user_id", reader)
            }
            1 -> {
               isNobleMysterious =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("is_noble_mysterious", "is_noble_mysterious", reader)
               // For example, reading only is_noble_mysterious turns -1 into -3, leaving every
               // other defaulted bit set.
               mask0 = mask0 and 0x2.inv()
            }
            2 -> {
               isNobleRankingStealth =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("is_noble_ranking_stealth", "is_noble_ranking_stealth", reader)
               mask0 = mask0 and 0x4.inv()
            }
            3 -> {
               isNobleStealth =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("is_noble_stealth", "is_noble_stealth", reader)
               mask0 = mask0 and 0x8.inv()
            }
            4 -> {
               hasActiveNoble =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("has_active_vip", "has_active_noble", reader)
               mask0 = mask0 and 0x10.inv()
            }
            5 -> {
               leaderboardConsentState =
                  stringAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("leaderboard_consent_state", "leaderboard_consent_state", reader)
               mask0 = mask0 and 0x20.inv()
            }
            6 -> {
               // No elvis here: an explicit JSON null is accepted, and the bit is still cleared,
               // so null replaces the default rather than falling back to it.
               leaderboardConsentAt = nullableLongAdapter.fromJson(reader)
               mask0 = mask0 and 0x40.inv()
            }
            7 -> {
               isNobleHideVisits =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("is_noble_hide_visits", "is_noble_hide_visits", reader)
               mask0 = mask0 and 0x80.inv()
            }
            8 -> {
               isNobleHideRoom =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("is_noble_hide_room", "is_noble_hide_room", reader)
               mask0 = mask0 and 0x100.inv()
            }
            9 -> {
               isNobleHideOnline =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("is_noble_hide_online", "is_noble_hide_online", reader)
               mask0 = mask0 and 0x200.inv()
            }
            10 -> {
               canNobleMysterious = nullableBooleanAdapter.fromJson(reader)
               mask0 = mask0 and 0x400.inv()
            }
            11 -> {
               canNobleHideVisits =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("can_noble_hide_visits", "can_noble_hide_visits", reader)
               mask0 = mask0 and 0x800.inv()
            }
            12 -> {
               canNobleHideRoom =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("can_noble_hide_room", "can_noble_hide_room", reader)
               mask0 = mask0 and 0x1000.inv()
            }
            13 -> {
               canNobleHideOnline =
                  booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("can_noble_hide_online", "can_noble_hide_online", reader)
               mask0 = mask0 and 0x2000.inv()
            }
         }
      }
      reader.endObject()
      // Every defaulted property was read, so the primary constructor can be used directly
      if (mask0 == -16383) {
         // -16383 is -1 with bits 0x2 through 0x2000 cleared (the inverse of 0x3FFE). A bit is
         // cleared only after a non-null read for non-nullable fields, so the !! and the String
         // cast cannot fail here. user_id is still checked because it has no mask bit.
         return PrivacySettingsDto(
            user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            is_noble_mysterious = isNobleMysterious!!,
            is_noble_ranking_stealth = isNobleRankingStealth!!,
            is_noble_stealth = isNobleStealth!!,
            has_active_vip = hasActiveNoble!!,
            leaderboard_consent_state = leaderboardConsentState as String,
            leaderboard_consent_at = leaderboardConsentAt,
            is_noble_hide_visits = isNobleHideVisits!!,
            is_noble_hide_room = isNobleHideRoom!!,
            is_noble_hide_online = isNobleHideOnline!!,
            can_noble_mysterious = canNobleMysterious,
            can_noble_hide_visits = canNobleHideVisits!!,
            can_noble_hide_room = canNobleHideRoom!!,
            can_noble_hide_online = canNobleHideOnline!!,
         )
      } else {
         // The parameter list must match the synthetic constructor exactly: the fourteen property
         // types in declaration order, then the Int mask and the marker. The primitive or object
         // choice per slot mirrors each property's nullability.
         val localConstructor: Constructor<PrivacySettingsDto> =
            this.constructorRef ?: PrivacySettingsDto::class.java.getDeclaredConstructor(
               Int::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               String::class.java,
               Long::class.javaObjectType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaObjectType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Int::class.javaPrimitiveType,
               Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).apply { this@PrivacySettingsDtoJsonAdapter.constructorRef = this }
         // With only user_id and is_noble_stealth present, mask0 is -9. Every set bit tells the
         // synthetic constructor to ignore the passed placeholder and use that parameter's
         // default. The trailing null fills the marker slot.
         return localConstructor.newInstance(
            userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            isNobleMysterious,
            isNobleRankingStealth,
            isNobleStealth,
            hasActiveNoble,
            leaderboardConsentState,
            leaderboardConsentAt,
            isNobleHideVisits,
            isNobleHideRoom,
            isNobleHideOnline,
            canNobleMysterious,
            canNobleHideVisits,
            canNobleHideRoom,
            canNobleHideOnline,
            mask0,
            null,
         )
      }
   }

   override fun toJson(
      writer: JsonWriter,
      value_: PrivacySettingsDto?,
   ) {
      // A null DTO cannot be written; callers wanting null output must wrap this adapter.
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Every property is written, nullable ones included, in the same key order that fromJson's
      // options use.
      writer.beginObject()
      writer.name("user_id")
      intAdapter.toJson(writer, value_.user_id)
      writer.name("is_noble_mysterious")
      booleanAdapter.toJson(writer, value_.is_noble_mysterious)
      writer.name("is_noble_ranking_stealth")
      booleanAdapter.toJson(writer, value_.is_noble_ranking_stealth)
      writer.name("is_noble_stealth")
      booleanAdapter.toJson(writer, value_.is_noble_stealth)
      writer.name("has_active_noble")
      // Written under has_active_noble so the output round-trips through fromJson, which reads
      // that key into has_active_vip.
      booleanAdapter.toJson(writer, value_.has_active_vip)
      writer.name("leaderboard_consent_state")
      stringAdapter.toJson(writer, value_.leaderboard_consent_state)
      writer.name("leaderboard_consent_at")
      nullableLongAdapter.toJson(writer, value_.leaderboard_consent_at)
      writer.name("is_noble_hide_visits")
      booleanAdapter.toJson(writer, value_.is_noble_hide_visits)
      writer.name("is_noble_hide_room")
      booleanAdapter.toJson(writer, value_.is_noble_hide_room)
      writer.name("is_noble_hide_online")
      booleanAdapter.toJson(writer, value_.is_noble_hide_online)
      writer.name("can_noble_mysterious")
      nullableBooleanAdapter.toJson(writer, value_.can_noble_mysterious)
      writer.name("can_noble_hide_visits")
      booleanAdapter.toJson(writer, value_.can_noble_hide_visits)
      writer.name("can_noble_hide_room")
      booleanAdapter.toJson(writer, value_.can_noble_hide_room)
      writer.name("can_noble_hide_online")
      booleanAdapter.toJson(writer, value_.can_noble_hide_online)
      writer.endObject()
   }

   /**
    * The capacity 40 equals the exact length of the result: 21 characters of prefix, 18 of class
    * name and 1 closing parenthesis.
    */
   override fun toString(): String =
      buildString(40) {
         append("GeneratedJsonAdapter(").append("PrivacySettingsDto").append(')')
      }
}
