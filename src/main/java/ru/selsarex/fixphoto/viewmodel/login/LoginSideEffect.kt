/*
 * One-off login screen events: successful login, or an error with message text.
 */
package ru.selsarex.fixphoto.viewmodel.login

sealed class LoginSideEffect {
    object Login : LoginSideEffect()
    data class Error(val text: String) : LoginSideEffect()
}
