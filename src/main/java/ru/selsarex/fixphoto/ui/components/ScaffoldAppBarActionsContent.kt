/*
 * Wraps a list of app bar actions as a composable lambda that a row slot can call.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal class ScaffoldAppBarActionsContent(
    private val actions: List<AppBar.Action>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The RowScope argument goes unused here.
        AppBarActions(actions)
    }
}
