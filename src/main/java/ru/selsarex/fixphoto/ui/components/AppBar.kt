package ru.selsarex.fixphoto.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ContentAlpha
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.selsarex.fixphoto.R

object AppBar {
    /**
     * A button of the app bar. An action with isVisible = false is shown neither in the bar nor in
     * the overflow menu.
     */
    data class Action(
        val label: String,
        val icon: ImageVector,
        val onClick: () -> Unit,
        val isVisible: Boolean = true,
    )

    /**
     * At most this many buttons sit in the bar; with more visible actions the last slot becomes
     * the overflow menu holding the rest.
     */
    const val MAX_BAR_ACTIONS = 3
}

/**
 * The top bar. With hasSearch it shows a search button; a non-null searchQuery means the search is
 * open, and the bar is then the search field. Opening asks onSearchChanged("") and closing asks
 * onSearchChanged(null); the owner keeps the query.
 */
@Composable
fun AppBar(
    title: @Composable () -> Unit,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = AppBarSlots.noActions,
    hasSearch: Boolean = false,
    searchQuery: String? = null,
    onSearch: (String) -> Unit = IgnoreSearch,
    onSearchChanged: (String?) -> Unit = IgnoreSearchChange,
) {
    if (hasSearch && searchQuery != null) {
        AppBarSearchField(searchQuery, onSearch, onSearchChanged)
        return
    }
    TopAppBar(
        title = title,
        navigationIcon = navigationIcon,
        actions = {
            if (hasSearch) {
                IconButton(
                    onClick = { onSearchChanged("") },
                    content = AppBarSlots.searchIcon
                )
            }
            actions()
        }
    )
}

@Composable
fun AppBarTitle(title: String, subtitle: String) {
    Column {
        Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // An empty subtitle leaves the title alone in the bar.
        if (subtitle.isNotEmpty()) {
            Text(
                subtitle,
                style = MaterialTheme.typography.caption,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

@Composable
fun AppBarActions(actions: List<AppBar.Action>) {
    val visible = actions.filter { it.isVisible }
    val inBar = if (visible.size <= AppBar.MAX_BAR_ACTIONS) visible
    else visible.take(AppBar.MAX_BAR_ACTIONS - 1)
    inBar.forEach { action ->
        IconButton(onClick = action.onClick) {
            Icon(action.icon, contentDescription = action.label)
        }
    }
    if (inBar.size < visible.size) {
        AppBarOverflowMenu(visible.drop(inBar.size))
    }
}

@Composable
fun AppBarOverflowMenu(actions: List<AppBar.Action>) {
    val expanded = remember { mutableStateOf(false) }
    Box {
        IconButton(
            onClick = { expanded.value = true },
            content = AppBarSlots.overflowIcon
        )
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            actions.forEach { action ->
                DropdownMenuItem(onClick = {
                    expanded.value = false
                    action.onClick()
                }) {
                    Icon(action.icon, contentDescription = null)
                    Spacer(Modifier.width(12.dp))
                    Text(action.label)
                }
            }
        }
    }
}

/**
 * The bar while searching: Cancel (and Back) closes the search, the clear button empties the
 * query, and the keyboard's search key runs onSearch with the typed query.
 */
@Composable
fun AppBarSearchField(
    query: String,
    onSearch: (String) -> Unit,
    onQueryChange: (String?) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    val hint = stringResource(R.string.action_search)

    BackHandler { onQueryChange(null) }

    TopAppBar(
        navigationIcon = {
            IconButton(
                onClick = { onQueryChange(null) },
                content = AppBarSlots.cancelIcon
            )
        },
        title = {
            // Read inside the bar, which sets its own content colour.
            val contentColor = LocalContentColor.current
            TextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester),
                placeholder = { Text(hint) },
                trailingIcon = if (query.isEmpty()) null else {
                    {
                        IconButton(
                            onClick = { onQueryChange("") },
                            content = AppBarSlots.resetIcon
                        )
                    }
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    keyboard?.hide()
                    onSearch(query)
                }),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = contentColor,
                    backgroundColor = Color.Transparent,
                    cursorColor = contentColor,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    placeholderColor = contentColor.copy(alpha = ContentAlpha.medium),
                ),
            )
        },
    )

    // The field takes the focus once, when the search opens.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }
}
