package ru.selsarex.fixphoto.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal class ScaffoldAppBarActionsContent(
    private val actions: List<AppBar.AppBarAction>
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun RowScope.invoke() {
        AppBarActions(actions)
    }
}
