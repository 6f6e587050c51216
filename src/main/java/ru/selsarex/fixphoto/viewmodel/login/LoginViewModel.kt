/*
 * Drives the login screen through an Orbit container. On creation it checks for a stored auth
 * token and, if the user endpoint then succeeds, posts a Login side effect before enabling the
 * form. auth disables the form and sends the credentials. It stores the returned token, and also
 * the credentials when rememberMe is set, registers the push token as a device, then posts Login
 * or an Error message before re-enabling. reset asks the server for a reset and reports every
 * outcome through Error side effects. Network calls run on Dispatchers.IO inside intents, and each
 * of the four NetworkResponse cases is handled.
 */
package ru.selsarex.fixphoto.viewmodel.login

import androidx.lifecycle.ViewModel
import com.google.firebase.messaging.FirebaseMessaging
import com.haroldadmin.cnradapter.NetworkResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.model.auth.LoginRequest
import ru.selsarex.fixphoto.model.auth.ResetRequest
import ru.selsarex.fixphoto.model.user.AddDevice
import ru.selsarex.fixphoto.retrofit.AuthManager
import ru.selsarex.fixphoto.service.AuthService
import ru.selsarex.fixphoto.service.UserService

class LoginViewModel @Inject constructor(
    private val authService: AuthService,
    private val authManager: AuthManager,
    private val userService: UserService
) : ViewModel(), ContainerHost<LoginState, LoginSideEffect> {

    /**
     * The state starts disabled so the form can't be submitted until the stored-token check
     * finishes; enabled becomes true afterwards whether or not Login was posted.
     */
    override val container: Container<LoginState, LoginSideEffect> = container<LoginState, LoginSideEffect>(
        initialState = LoginState(enabled = false),
        onCreate = {
            intent {
                // A stored token alone doesn't skip the form: the user call must also succeed,
                // otherwise the user stays on the login screen.
                if (authManager.fetchAuthToken() != null) {
                    withContext(Dispatchers.IO) {
                        val user = userService.user()
                        if (user is NetworkResponse.Success) postSideEffect(LoginSideEffect.Login)
                    }
                }
                reduce { LoginState(enabled = true) }
            }
        },
    )


    fun auth(login: String, password: String, rememberMe: Boolean) = intent {
        // Disabling first blocks repeat submissions while the request is in flight.
        reduce { LoginState(enabled = false) }
        val loginRequest = LoginRequest(login, password)
        withContext(Dispatchers.IO) {
            val response = authService.suspendAuth(loginRequest)
            when (response) {
                is NetworkResponse.Success -> {
                    val authResponse = response.body
                    val token = authResponse.token
                    authManager.saveAuthToken(token)
                    // Credentials are kept only when rememberMe is set; the token is saved either
                    // way.
                    if(rememberMe) authManager.saveUserInfo(login, password)
                    // Push device registration failures don't block the login
                    try {
                        // await suspends until Firebase yields the token; auto-init is switched on
                        // only after the device call returns.
                        FirebaseMessaging.getInstance().token.await().let {
                            userService.device(AddDevice(it))
                            try {
                                FirebaseMessaging.getInstance().setAutoInitEnabled(true)
                            } catch (ex: Exception) {

                            }
                        }
                    } catch (ex: java.lang.Exception) {

                    }
                    postSideEffect(LoginSideEffect.Login)
                }
                is NetworkResponse.ServerError -> {
                    postSideEffect(LoginSideEffect.Error(response.body?.message ?: ""))
                }
                is NetworkResponse.NetworkError -> {
                    postSideEffect(LoginSideEffect.Error(response.error.message ?: ""))
                }
                is NetworkResponse.UnknownError -> {
                    postSideEffect(LoginSideEffect.Error(response.error.message ?: ""))
                }
            }
        }
        // This runs after every branch, so the form is re-enabled even after Login has been
        // posted.
        reduce { LoginState(enabled = true) }
    }

    fun reset(login: String) = intent {
        // Keeps enabled unchanged and sets the second LoginState field to true for the duration of
        // the request; the last line sets it back to false.
        reduce { state.copy(state.enabled, true) }
        withContext(Dispatchers.IO) {
            val response = authService.reset(ResetRequest(login))
            when (response) {
                is NetworkResponse.Success -> {
                    // Success is also posted as an Error side effect, carrying a fixed message, so
                    // the screen shows it the same way as failures.
                    postSideEffect(LoginSideEffect.Error("Вам на почту отправлено сообщение с восстановлением."))
                }
                is NetworkResponse.ServerError -> {
                    postSideEffect(LoginSideEffect.Error(response.body?.message ?: ""))
                }
                is NetworkResponse.NetworkError -> {
                    postSideEffect(LoginSideEffect.Error(response.error.message ?: ""))
                }
                is NetworkResponse.UnknownError -> {
                    postSideEffect(LoginSideEffect.Error(response.error.message ?: ""))
                }
            }
        }
        reduce { state.copy(state.enabled, false) }
    }

}
