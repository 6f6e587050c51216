/*
 * Moshi LocalDateTime adapter: incoming text is read as UTC and shifted to the device zone, e.g.
 * 12:00 reads as 15:00 at UTC+3; output is written unshifted.
 */
package ru.selsarex.fixphoto.retrofit

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

object JavaTimeAdapter {

    @ToJson
    fun toJson(time: LocalDateTime?): String? =
        time?.toString()

    @FromJson
    fun fromJson(input: String): LocalDateTime =
        LocalDateTime.parse(input).atZone(ZoneOffset.UTC)
            .withZoneSameInstant(ZoneId.systemDefault())
            .toLocalDateTime()

}
