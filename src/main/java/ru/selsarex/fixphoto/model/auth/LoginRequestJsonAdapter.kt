/*
 * Converts LoginRequest to and from a JSON object with required "login" and "password" strings.
 * One string adapter parses and writes both fields. fromJson accepts them in any order, ignores
 * other keys, and checks that both are present only after endObject.
 */
package ru.selsarex.fixphoto.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoginRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("login", "password")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "login")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("LoginRequest").append(')') }

  public override fun fromJson(reader: JsonReader): LoginRequest {
    var login: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 means "login" and 1 means "password", matching the Options order; an explicit null
      // for either throws immediately.
      when (reader.selectName(this.options)) {
        0 -> login = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("login", "login", reader)
        1 -> password = this.stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("password", "password", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Given {"login":"a"}, the loop ends with password still null, so construction throws a
    // missing-property error.
    return LoginRequest(
        login = login ?: throw Util.missingProperty("login", "login", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader)
        )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginRequest?) {
    // A bare null throws here; callers that want JSON null output wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("login")
    this.stringAdapter.toJson(writer, value_.login)
    writer.name("password")
    this.stringAdapter.toJson(writer, value_.password)
    writer.endObject()
  }
}
