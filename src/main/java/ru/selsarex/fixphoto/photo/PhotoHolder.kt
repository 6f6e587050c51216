package ru.selsarex.fixphoto.photo

/**
 * Declares no members; implementers share only this type.
 */
interface PhotoHolder
