/*
 * Decides at startup whether the saved login still works, and reports the outcome only through
 * side effects, without moving state off Loading. load gets the auth token and then the user from
 * UserService on Dispatchers.IO, and a missing token or a 401/403 reply ends in Exit.
 */
package ru.selsarex.fixphoto.viewmodel.main

import androidx.lifecycle.ViewModel
import com.haroldadmin.cnradapter.NetworkResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.retrofit.AuthManager
import ru.selsarex.fixphoto.service.UserService

class MainViewModel @Inject constructor(
    private val authManager: AuthManager,
    private val userService: UserService
) : ViewModel(), ContainerHost<MainState, MainSideEffect> {

    // Loading starts as soon as the container is created
    override val container: Container<MainState, MainSideEffect> =
        container(MainState.Loading) { load() }

    fun exit() {
        authManager.reset()
    }

    fun load(): Job = intent {
        withContext(Dispatchers.IO) {
            authManager.fetchAuthToken()?.run {
                withContext(Dispatchers.IO) {
                    userService.user().also {
                        // Only 401 and 403 server errors act here; other codes, network failures
                        // and successful replies leave state and side effects untouched.
                        when (it) {
                            is NetworkResponse.ServerError -> when (it.code) {
                                401, 403 -> {
                                    exit()
                                    postSideEffect(MainSideEffect.Exit)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            } ?: postSideEffect(MainSideEffect.Exit)

            // This is also posted after the Exit paths, so Exit may be followed by CheckUpdate.
            postSideEffect(MainSideEffect.CheckUpdate)
        }
    }
}
