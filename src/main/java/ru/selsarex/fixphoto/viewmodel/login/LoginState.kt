/*
 * Login screen state: input enabled and a reset flag, defaulting to enabled and no reset.
 */
package ru.selsarex.fixphoto.viewmodel.login

data class LoginState(
    val enabled: Boolean = true,
    val reset: Boolean = false
)
