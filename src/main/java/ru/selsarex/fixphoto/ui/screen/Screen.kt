/*
 * Defines the app's three top-level destinations, each pairing a route string with a string
 * resource and an icon. By default, a click makes the AppState's NavController navigate to that
 * destination's route.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FolderCopy
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Pending
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavGraph.Companion.findStartDestination
import ru.selsarex.fixphoto.R
import ru.selsarex.fixphoto.ui.components.AppState

sealed class Screen(
    val route: String,
    @StringRes val resourceId: Int,
    val icon: ImageVector,
    val onClick: (AppState) -> Unit = { state ->
        state.navController.navigate(route) {
            // Popping back to the graph's start destination with saveState, and then using
            // restoreState, keeps one back stack per destination and brings back its saved state
            // on return. Without it, each click would stack another entry.
            state.navController.graph.findStartDestination().id.let {
                popUpTo(it) { saveState = true }
            }
            // This stops a second copy of the destination from being pushed when it is already on
            // top.
            launchSingleTop = true
            restoreState = true
        }
    },
) {
    object Projects : Screen("projects", R.string.projects, Icons.Default.FolderCopy)
    object Tasks : Screen("tasks", R.string.tasks, Icons.Default.Pending)
    object More : Screen("settings", R.string.settings, Icons.Default.MoreHoriz)
}
