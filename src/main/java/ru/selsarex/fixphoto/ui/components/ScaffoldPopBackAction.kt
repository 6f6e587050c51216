/*
 * Callback that pops the navigation back stack held by the given app state.
 */
package ru.selsarex.fixphoto.ui.components

internal class ScaffoldPopBackAction(private val appState: AppState) : () -> Unit {
    override fun invoke() {
        appState.navController.popBackStack()
    }
}
