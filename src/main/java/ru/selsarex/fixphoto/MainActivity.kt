/*
 * Builds the app's whole Compose UI in one activity. On creation it may ask for the notification
 * permission, then sets a theme, an app state shared through LocalAppState, and a NavHost whose
 * routes take Long ids and open screen composables, some also reachable from deep links.
 * MainViewModel is built by a factory from the application's graph. Its state is collected, and
 * its side effects either switch to the login screen, show a toast or are ignored.
 */
package ru.selsarex.fixphoto

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import dagger.hilt.android.AndroidEntryPoint
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.compose.collectSideEffect
import ru.selsarex.fixphoto.ui.components.LocalAppState
import ru.selsarex.fixphoto.ui.components.rememberAppState
import ru.selsarex.fixphoto.ui.theme.FixPhotoTheme
import ru.selsarex.fixphoto.viewmodel.main.MainSideEffect
import ru.selsarex.fixphoto.viewmodel.main.MainViewModel

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    private val viewModel: MainViewModel by viewModels()

    /**
     * `by viewModels()` reads this factory, so MainViewModel comes from the application's graph.
     * The cast requires the application object to be a FixPhotoApplication, otherwise the first
     * view model lookup throws.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as FixPhotoApplication).graph.viewModelFactory

    // The permission result is not acted upon
    private val requestPermissionLauncher
            = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs before setContent. The launcher it may use was registered in a property
        // initializer, which satisfies the rule that result launchers be registered before the
        // activity reaches STARTED.
        askNotificationPermission()

        setContent {
            FixPhotoTheme {
                val appState = rememberAppState()

                viewModel.collectAsState()

                // The handler runs once for each side effect the view model posts while this
                // composition is active. `this` here is the activity, passed as the Context for
                // starting activities and showing toasts.
                viewModel.collectSideEffect {
                    handleSideEffect(it, this)
                }

                // Screens below can read the same appState, including its navController, from
                // LocalAppState without it being passed down as a parameter.
                CompositionLocalProvider(
                    LocalAppState provides appState
                ) {
                    // The stack starts at "projects", so that screen is shown first when the app
                    // is launched normally.
                    NavHost(
                        navController = appState.navController,
                        startDestination = "projects"
                    ) {
                        composable(route = "projects") {
                            ProjectsRoute()
                        }
                        composable(route = "tasks") {
                            TasksRoute()
                        }
                        composable(route = "settings") {
                            SettingsRoute()
                        }
                        // projectId is parsed as a Long from the path. For example, either deep
                        // link ending in /projects/12/tasks opens this route with projectId 12.
                        composable(
                            route = "projects/{projectId}/tasks",
                            arguments = listOf(navArgument("projectId") {
                                type = NavType.LongType
                            }),
                            deepLinks = listOf(
                                navDeepLink { uriPattern = "app://links.example/projects/{projectId}/tasks" },
                                navDeepLink { uriPattern = "https://portal.example/projects/{projectId}/tasks" }
                            ),
                        ) {
                            ProjectTasksRoute()
                        }
                        // This route, the performTasks route below it and the performTaskId route
                        // all open PerformTasksRoute. They differ only in which ids appear in the
                        // arguments that screen receives.
                        composable(
                            route = "projects/{projectId}/tasks/{taskId}",
                            arguments = listOf(
                                navArgument("projectId") {
                                    type = NavType.LongType
                                },
                                navArgument("taskId") {
                                    type = NavType.LongType
                                }
                            ),
                            deepLinks = listOf(
                                navDeepLink { uriPattern = "app://links.example/projects/{projectId}/tasks/{taskId}" },
                                navDeepLink { uriPattern = "https://portal.example/projects/{projectId}/tasks/{taskId}" }
                            ),
                        ) {
                            PerformTasksRoute()
                        }
                        // No deep links are declared here, so this route is reached only by
                        // navigating inside the app.
                        composable(
                            route = "projects/{projectId}/tasks/{taskId}/performTasks",
                            arguments = listOf(
                                navArgument("projectId") {
                                    type = NavType.LongType
                                },
                                navArgument("taskId") {
                                    type = NavType.LongType
                                }
                            )
                        ) {
                            PerformTasksRoute()
                        }
                        // Unlike the routes above, the second id here is named performTaskId, so a
                        // screen reading "taskId" finds no such argument on this route.
                        composable(
                            route = "projects/{projectId}/performTasks/{performTaskId}",
                            arguments = listOf(
                                navArgument("projectId") {
                                    type = NavType.LongType
                                },
                                navArgument("performTaskId") {
                                    type = NavType.LongType
                                }
                            ),
                            deepLinks = listOf(
                                navDeepLink { uriPattern = "app://links.example/projects/{projectId}/performTasks/{performTaskId}" },
                                navDeepLink { uriPattern = "https://portal.example/projects/{projectId}/performTasks/{performTaskId}" }
                            ),
                        ) {
                            PerformTasksRoute()
                        }
                        // Also only reachable from inside the app. Its taskId is the perform
                        // task's id, which CameraViewModel reads.
                        composable(
                            route = "projects/{projectId}/tasks/{taskId}/camera",
                            arguments = listOf(
                                navArgument("projectId") {
                                    type = NavType.LongType
                                },
                                navArgument("taskId") {
                                    type = NavType.LongType
                                }
                            )
                        ) {
                            TakePhotoRoute()
                        }
                    }
                }
            }
        }
    }

    /**
     * Exit starts LoginActivity with NEW_TASK and CLEAR_TOP and does nothing else to this
     * activity. Error shows its text as a short toast.
     */
    private suspend fun handleSideEffect(sideEffect: MainSideEffect, context: Context) {
        when (sideEffect) {
            MainSideEffect.Exit -> {
                context.startActivity(Intent(context.applicationContext, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            is MainSideEffect.Error -> Toast.makeText(context, sideEffect.text, Toast.LENGTH_SHORT).show()
            // The app has no update source to check against, so there is nothing to do.
            MainSideEffect.CheckUpdate -> {}
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so nothing is asked
     * on older versions. The first two branches are empty, so the system dialog appears only when
     * the permission is missing and no rationale is advised. That is the case on a first launch,
     * but after a denial that calls for a rationale, the app asks no more.
     */
    private fun askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {

                }
                shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {

                }
                else -> {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }


}
