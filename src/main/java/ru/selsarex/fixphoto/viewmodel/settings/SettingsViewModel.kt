/*
 * Settings screen view model whose single action, exit, delegates to the injected AuthManager's
 * reset.
 */
package ru.selsarex.fixphoto.viewmodel.settings

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import ru.selsarex.fixphoto.retrofit.AuthManager

class SettingsViewModel @Inject constructor(
    private val authManager: AuthManager
) : ViewModel() {
    fun exit(){
        authManager.reset()
    }
}
