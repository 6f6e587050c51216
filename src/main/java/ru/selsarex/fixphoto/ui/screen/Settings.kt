/*
 * Shows a settings screen whose only preference is a logout entry, backed by the "settings"
 * DataStore on the Context. Tapping the entry sets a remembered flag, and while that flag is true
 * a confirmation dialog is shown. Confirming clears the flag, calls viewModel.exit() and then
 * starts LoginActivity. Declining or dismissing the dialog only clears the flag.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.Context
import android.content.Intent

import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

import com.jamal.composeprefs.ui.PrefsScreen
import com.jamal.composeprefs.ui.prefs.TextPref

import ru.selsarex.fixphoto.LoginActivity
import ru.selsarex.fixphoto.ui.components.Scaffold
import ru.selsarex.fixphoto.viewmodel.settings.SettingsViewModel

/**
 * A top-level delegate, so every Context uses one DataStore for the "settings" file; DataStore
 * does not allow two active instances for the same file in one process.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore("settings")

@Composable
fun SettingsScreen(viewModel: SettingsViewModel, context: Context = LocalContext.current) {
    // The flag uses remember, not rememberSaveable, so an open dialog closes again after a
    // configuration change.
    val (exit, setExit) = remember { mutableStateOf(false) }

    Scaffold("Настройки") {
        PrefsScreen(context.dataStore) {
            prefsItem {
                TextPref(
                    "Выйти",
                    onClick = { setExit(true) },
                    enabled = true,
                    leadingIcon = {
                        Icon(Icons.Default.ExitToApp, null)
                    }
                )
            }
        }
    }

    if (exit) {
        AlertDialog(
            onDismissRequest = { setExit(false) },
            confirmButton = {
                Button({
                    setExit(false)
                    viewModel.exit()
                    // NEW_TASK lets this start from a non-Activity context. CLEAR_TOP finishes any
                    // activities above an existing LoginActivity in the task.
                    context.startActivity(
                        Intent(context, LoginActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }, colors = ButtonDefaults.buttonColors(MaterialTheme.colors.primary)) {
                    Text("Да")
                }
            },
            dismissButton = {
                Button({
                    setExit(false)
                }, colors = ButtonDefaults.buttonColors(MaterialTheme.colors.error)) {
                    Text("Нет")
                }
            },
            title = {
                Text("Выйти")
            },
            text = {
                Text("Вы уверены что хотите выйти?")
            }
        )
    }
}
