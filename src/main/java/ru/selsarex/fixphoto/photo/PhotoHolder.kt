package ru.selsarex.fixphoto.photo

/**
 * Declares no members; sealed, so Photo and LocalPhoto are its only implementers and a when over
 * it needs no else branch.
 */
sealed interface PhotoHolder
