/*
 * Upload state of a photo; PhotoDao selects rows by the literal UPLOADING.
 */
package ru.selsarex.fixphoto.photo

enum class PhotoState {
    WAIT, UPLOADING, UPLOADED, ERROR
}
