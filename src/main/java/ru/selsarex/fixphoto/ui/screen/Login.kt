/*
 * Builds the Jetpack Compose sign-in screen. LoginScreen collects LoginState from LoginViewModel
 * through Orbit and passes its enabled and reset flags down to LoginForm. LoginForm keeps the
 * typed login, password and "remember" choice in its own remembered state and hands them back only
 * through the onLogin and onReset callbacks, which call model.auth and model.reset. The view
 * model's one-shot side effects go to handleSideEffect, which shows a toast or starts
 * MainActivity. Logo is fixed header text drawn above the form.
 */
package ru.selsarex.fixphoto.ui.screen

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlin.text.isBlank
import org.orbitmvi.orbit.compose.collectSideEffect
import org.orbitmvi.orbit.compose.collectAsState
import ru.selsarex.fixphoto.MainActivity
import ru.selsarex.fixphoto.viewmodel.login.LoginSideEffect
import ru.selsarex.fixphoto.viewmodel.login.LoginState
import ru.selsarex.fixphoto.viewmodel.login.LoginViewModel

/**
 * Fixed header. The column is Start-aligned, but each Text overrides that with
 * align(CenterHorizontally), so both lines appear centered.
 */
@Composable
fun Logo() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Фотофиксация",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            fontSize = 30.sp,
        )
        Text(
            text = "Система фотофиксации, контроля и исполнения",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = Color.Gray,
            fontSize = 12.sp,
        )
    }
}

/**
 * While enabled is false, a request is treated as running: the submit button is disabled and shows
 * a spinner. While reset is true, the recovery link ignores taps. Field values live only in this
 * composable, and the caller sees them only when a callback fires.
 */
@Composable
fun LoginForm(
    enabled: Boolean = true,
    reset: Boolean = false,
    onReset: (login: String) -> Unit = {},
    onLogin: (login: String, password: String, remember: Boolean) -> Unit
) {
    // Attached to the login field, so the recovery link can move the cursor there when no login
    // has been typed.
    val focusRequester = remember { FocusRequester() }
    var loginTextField by remember { mutableStateOf("") }
    var passwordTextField by remember { mutableStateOf("") }
    var rememberCheckbox by remember { mutableStateOf(false) }
    // Changes only how the password is drawn; the stored text stays the same either way.
    var passwordVisible by remember { mutableStateOf(false) }
    // Both fields must hold a non-whitespace character and no request may be running (enabled)
    // before the button or the keyboard's Done can sign in.
    val loginButton = !loginTextField.isBlank() &&
            !passwordTextField.isBlank() &&
            enabled

    Column (
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Войдите в свой аккаунт",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(20.dp),
            color = Color.Gray
        )
        TextField(
            value = loginTextField,
            onValueChange = { loginTextField = it },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .padding(10.dp)
                .focusRequester(focusRequester),
            label = { Text("Логин") },
        )
        // The keyboard's Done action checks loginButton again, so it follows the same rule as the
        // button. For example, with a blank login, pressing Done does nothing.
        TextField(
            value = passwordTextField,
            onValueChange = { passwordTextField = it },
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .padding(10.dp),
            label = { Text("Пароль") },
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                if (loginButton) onLogin(loginTextField, passwordTextField, rememberCheckbox)
            }),
            trailingIcon = {
                val image = if (passwordVisible)
                    Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                val description = if (passwordVisible) "Скрыть пароль" else "Показать пароль"
                IconButton(onClick = { passwordVisible = !passwordVisible }){
                    // The icon reflects the current state (Visibility while the password is
                    // shown), while the description names what a tap will do.
                    Icon(imageVector = image, description)
                }
            }
        )
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Checkbox(
                checked = rememberCheckbox,
                onCheckedChange = { rememberCheckbox = it },
                modifier = Modifier.padding(5.dp),
                colors = CheckboxDefaults.colors(MaterialTheme.colors.primary)
            )
            Text(
                text = "Запомнить меня",
                modifier = Modifier.align(Alignment.CenterVertically)
            )
        }
        // onClick does not check the fields itself; it relies on enabled = loginButton to stop a
        // press with blank fields or while a request is running.
        Button(
            onClick = { onLogin(loginTextField, passwordTextField, rememberCheckbox) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp),
            enabled = loginButton
        ) {
            // When enabled is false, loginButton is false too, so the spinner always appears
            // inside a disabled button.
            if (enabled) {
                Text(text = "Продолжить")
            } else {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp)
                )
            }
        }
        // The recovery link. Its color doubles as the disabled cue: primary while usable, gray
        // while reset is true.
        Text(
            text = "Восстановить пароль",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .clickable {
                           // While reset is true, taps do nothing at all.
                           if (!reset) {
                               // A login of only whitespace counts as blank. In that case onReset
                               // is not called, and focus moves to the login field so the user is
                               // prompted to fill it in.
                               if (!loginTextField.isBlank()) {
                                   onReset(loginTextField)
                               } else {
                                   focusRequester.requestFocus()
                               }
                           }
                },
            color = if (!reset) MaterialTheme.colors.primary else Color.Gray,
            textAlign = TextAlign.Center
        )
    }
}


@Composable
fun LoginScreen(
    model: LoginViewModel = viewModel(),
    context: Context = LocalContext.current
) {
    // Reading through the delegate makes each new LoginState from the model recompose the screen
    // with fresh enabled and reset values.
    val state: LoginState by model.collectAsState()

    // Each side effect the model posts is passed once to handleSideEffect, together with the
    // context captured at composition.
    model.collectSideEffect { handleSideEffect(it, context) }

    // imePadding keeps the content above the on-screen keyboard, and spacedBy puts 35 dp between
    // the header and the form.
    Column(
        modifier = Modifier.imePadding(),
        verticalArrangement = Arrangement.spacedBy(35.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Logo()
        // The form never touches the view model directly; both callbacks forward straight to it,
        // so all request and state logic stays in LoginViewModel.
        LoginForm(
            enabled = state.enabled,
            reset = state.reset,
            onReset = {model.reset(it)},
            onLogin = { login, password, remember -> model.auth(login, password, remember) }
        )
    }
}

// Shows errors as a toast; on successful login opens the main screen.
private fun handleSideEffect(sideEffect: LoginSideEffect, context: Context) {
    when (sideEffect) {
        is LoginSideEffect.Error -> {
            // A short toast shows the text carried by the error effect.
            Toast.makeText(context, sideEffect.text, Toast.LENGTH_SHORT).show()
        }
        LoginSideEffect.Login -> {
            // The Intent is built from the application context and starts with
            // FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting context is not an
            // activity. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
            // MainActivity in its task.
            context.startActivity(
                Intent(context.applicationContext, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
        else -> {}
    }
}
