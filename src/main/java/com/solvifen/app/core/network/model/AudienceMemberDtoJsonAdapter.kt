/*
 * Converts AudienceMemberDto to and from JSON objects through Moshi, handing each field to an
 * adapter taken from the supplied Moshi instance. fromJson reads keys in any order into local
 * variables and uses a bitmask to record whether the defaulted is_admin key appeared. It then
 * builds the object through either the primary constructor or a reflected Kotlin default-arguments
 * constructor, which is cached in constructorRef. toJson writes all four keys in a fixed order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class AudienceMemberDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AudienceMemberDto>() {
   /**
    * The index order here must match the when branches in fromJson: 0 is user, 1 is_host, 2
    * is_admin, 3 seat_index.
    */
   private val options: JsonReader.Options =
      JsonReader.Options.of("user", "is_host", "is_admin", "seat_index")

   private val audienceUserProfileDtoAdapter: JsonAdapter<AudienceUserProfileDto> =
      moshi.adapter(AudienceUserProfileDto::class.java, emptySet(), "user")

   private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "is_host")

   private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "seat_index")

   /**
    * Looked up only on the first read that lacks is_admin; concurrent first reads may each run the
    * reflection, which merely repeats the lookup.
    */
   @Volatile
   private var constructorRef: Constructor<AudienceMemberDto>? = null

   override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AudienceMemberDto").append(')')
   }

   override fun fromJson(reader: JsonReader): AudienceMemberDto {
      var user: AudienceUserProfileDto? = null
      var is_host: Boolean? = null
      // Seeded with false so the non-null cast below cannot fail; when the key is absent the
      // constructor supplies the real default.
      var is_admin: Boolean? = false
      var seat_index: Int? = null
      // Cleared bits mark defaulted parameters that were present in the JSON
      var mask0 = -1
      reader.beginObject()

      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            // An explicit JSON null for user or is_host fails here, whereas an absent key fails
            // later as a missing property.
            0 -> user = audienceUserProfileDtoAdapter.fromJson(reader)
               ?: throw Util.unexpectedNull("user", "user", reader)
            1 -> is_host = booleanAdapter.fromJson(reader)
               ?: throw Util.unexpectedNull("is_host", "is_host", reader)
            2 -> {
               is_admin = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("is_admin", "is_admin", reader)
               // Clears bit 2 (value 4): -1 and -5 gives -5.
               mask0 = mask0 and -5
            }
            // A null or absent seat_index both leave null without error.
            3 -> seat_index = nullableIntAdapter.fromJson(reader)
            -1 -> {
               // Unknown keys are consumed whole so the reader stays aligned on the next name.
               reader.skipName()
               reader.skipValue()
            }
         }
      }

      reader.endObject()
      // A value of -5 means every defaulted parameter came from JSON; for example,
      // {"user":{…},"is_host":true} leaves mask0 at -1 and takes the reflective path.
      if (mask0 == -5) {
         return AudienceMemberDto(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            is_host = is_host ?: throw Util.missingProperty("is_host", "is_host", reader),
            is_admin = is_admin as Boolean,
            seat_index = seat_index
         )
      } else {
         val localConstructor: Constructor<AudienceMemberDto> = this.constructorRef
            ?: AudienceMemberDto::class.java.getDeclaredConstructor(
               AudienceUserProfileDto::class.java,
               Boolean::class.javaPrimitiveType,
               Boolean::class.javaPrimitiveType,
               Int::class.javaObjectType,
               Int::class.javaPrimitiveType,
               Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

         // The still-set bit 2 in mask0 makes the constructor ignore the passed is_admin and use
         // its declared default; the trailing null fills the marker parameter.
         return localConstructor.newInstance(
            user ?: throw Util.missingProperty("user", "user", reader),
            is_host ?: throw Util.missingProperty("is_host", "is_host", reader),
            is_admin,
            seat_index,
            mask0,
            null
         )
      }
   }

   override fun toJson(writer: JsonWriter, value_: AudienceMemberDto?) {
      if (value_ == null) {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("user")
      audienceUserProfileDtoAdapter.toJson(writer, value_.user)
      writer.name("is_host")
      booleanAdapter.toJson(writer, value_.is_host)
      writer.name("is_admin")
      booleanAdapter.toJson(writer, value_.is_admin)
      writer.name("seat_index")
      nullableIntAdapter.toJson(writer, value_.seat_index)
      writer.endObject()
   }
}
