/*
 * Bundles the scaffold state and navigation controller into one object, created by
 * rememberAppState and read by composables through a composition local.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.compose.material.ScaffoldState
import androidx.navigation.compose.rememberNavController

class AppState(
    val scaffoldState: ScaffoldState,
    val navController: NavHostController
)

/**
 * Reading this with no provider above it throws, so callers must be wrapped in one.
 */
val LocalAppState = compositionLocalOf<AppState> { error("LocalAppState is not provided") }

@Composable
fun rememberAppState(
    state: ScaffoldState = rememberScaffoldState(),
    controller: NavHostController = rememberNavController(),
) = remember(state, controller) { AppState(state, controller) }
