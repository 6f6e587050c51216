/*
 * Callback that pops the app's navigation back stack to return to the previous destination.
 */
package ru.selsarex.fixphoto.ui.screen

import ru.selsarex.fixphoto.ui.components.AppState

internal class NavigateBackAction(private val appState: AppState) : () -> Unit {
    override fun invoke() {
        appState.navController.popBackStack()
    }
}
