/*
 * Describes one comment: numeric id, author, text, attachment list and creation time, each
 * required in JSON.
 */
package ru.selsarex.fixphoto.model.comment

import com.squareup.moshi.JsonClass
import ru.selsarex.fixphoto.model.user.User
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class Comment(
    val id: Long,
    val author: User,
    val text: String,
    val attachments: List<Attachment>,
    val createdAt: LocalDateTime,
)
