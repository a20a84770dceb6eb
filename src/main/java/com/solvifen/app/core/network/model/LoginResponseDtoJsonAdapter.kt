/*
 * Reads and writes LoginResponseDto as a JSON object with four required keys. The nested "user"
 * object goes through the AuthUserDto adapter that Moshi supplies, and one shared Int adapter
 * handles the other three keys. Reading collects values into nullable locals and skips unknown
 * keys. Only after the object ends does it check that each required key was seen, so key order in
 * the input does not matter. Writing emits the four keys in declaration order.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user", "first_login",
            "new_level", "login_send_score")

    private val authUserDtoAdapter: JsonAdapter<AuthUserDto> = moshi.adapter(AuthUserDto::class.java,
        emptySet(), "user")

    /**
     * Shared by first_login, new_level and login_send_score, although it is requested under the
     * first name only.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "first_login"
    )

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("LoginResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): LoginResponseDto {
        var user: AuthUserDto? = null
        var first_login: Int? = null
        var new_level: Int? = null
        var login_send_score: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under any of the four keys fails at once with that key's name,
                // before the rest of the input is read.
                0 -> user = authUserDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                        "user", reader)
                1 -> first_login = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("first_login",
                        "first_login", reader)
                2 -> new_level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("new_level",
                        "new_level", reader)
                3 -> login_send_score = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("login_send_score", "login_send_score", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When several keys are absent, the first one in declaration order is reported; a repeated
        // key has already overwritten its earlier value.
        return LoginResponseDto(
            user = user ?: throw Util.missingProperty("user", "user", reader),
            first_login = first_login ?: throw Util.missingProperty("first_login", "first_login",
                    reader),
            new_level = new_level ?: throw Util.missingProperty("new_level", "new_level", reader),
            login_send_score = login_send_score ?: throw
                    Util.missingProperty("login_send_score", "login_send_score", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        authUserDtoAdapter.toJson(writer, value_.user)
        writer.name("first_login")
        intAdapter.toJson(writer, value_.first_login)
        writer.name("new_level")
        intAdapter.toJson(writer, value_.new_level)
        writer.name("login_send_score")
        intAdapter.toJson(writer, value_.login_send_score)
        writer.endObject()
    }
}
