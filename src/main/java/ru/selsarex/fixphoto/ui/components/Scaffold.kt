package ru.selsarex.fixphoto.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.currentBackStackEntryAsState
import ru.selsarex.fixphoto.R
import ru.selsarex.fixphoto.ui.screen.Screen

/**
 * The screen frame of the app: material's Scaffold on the AppState's scaffoldState (its snackbar
 * host shows what the screens post to scaffoldState.snackbarHostState), the app bar with title,
 * subtitle, back button (canBack), actions and search, and the bottom navigation between the top
 * destinations. The content is already inset by the padding it receives.
 */
@Composable
fun Scaffold(
    title: String,
    subtitle: String? = null,
    canBack: Boolean = false,
    actions: List<AppBar.Action> = emptyList(),
    hasSearch: Boolean = false,
    searchQuery: String? = null,
    onSearch: (String) -> Unit = IgnoreSearch,
    onSearchChanged: (String?) -> Unit = IgnoreSearchChange,
    appState: AppState = LocalAppState.current,
    content: @Composable (PaddingValues) -> Unit,
) {
    androidx.compose.material.Scaffold(
        scaffoldState = appState.scaffoldState,
        topBar = {
            AppBar(
                title = { ScaffoldAppBarTitleContent(title, subtitle ?: "")() },
                navigationIcon = if (canBack) {
                    { ScaffoldBackButton(ScaffoldPopBackAction(appState)) }
                } else null,
                actions = { ScaffoldAppBarActionsContent(actions)(this) },
                hasSearch = hasSearch,
                searchQuery = searchQuery,
                onSearch = onSearch,
                onSearchChanged = onSearchChanged,
            )
        },
        bottomBar = { ScaffoldBottomNavigation(appState) },
    ) { padding ->
        Surface(Modifier.padding(padding), content = { ScaffoldContentSlot(content, padding)() })
    }
}

@Composable
private fun ScaffoldBackButton(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
    }
}

private val bottomScreens = listOf(Screen.Projects, Screen.Tasks, Screen.More)

/**
 * A tab is selected on its own route and on every route below it ("projects/1/tasks" belongs to
 * Projects).
 */
@Composable
private fun ScaffoldBottomNavigation(appState: AppState) {
    val entry by appState.navController.currentBackStackEntryAsState()
    val route = entry?.destination?.route
    BottomNavigation {
        bottomScreens.forEach { screen ->
            BottomNavigationItem(
                selected = route == screen.route || route?.startsWith(screen.route + "/") == true,
                onClick = { screen.onClick(appState) },
                icon = { Icon(screen.icon, contentDescription = null) },
                label = { Text(stringResource(screen.resourceId)) },
            )
        }
    }
}
