/*
 * One-off main screen events: an error with message text, exit, or an update check.
 */
package ru.selsarex.fixphoto.viewmodel.main

sealed class MainSideEffect {
    data class Error(val text: String) : MainSideEffect()
    object Exit : MainSideEffect()
    object CheckUpdate : MainSideEffect()
}
