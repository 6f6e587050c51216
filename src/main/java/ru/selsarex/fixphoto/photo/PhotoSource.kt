/*
 * Origin of a photo; PhotoDao filters on the literal name CAMERA.
 */
package ru.selsarex.fixphoto.photo

enum class PhotoSource {
    FILE, CAMERA
}
