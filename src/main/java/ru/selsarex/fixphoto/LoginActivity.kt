package ru.selsarex.fixphoto

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import ru.selsarex.fixphoto.ui.screen.LoginScreen
import ru.selsarex.fixphoto.ui.theme.FixPhotoTheme

/**
 * The launcher: the sign-in form. LoginScreen's viewModel() gets its LoginViewModel from the
 * app's graph through this activity's default factory.
 */
class LoginActivity : ComponentActivity() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = (application as FixPhotoApplication).graph.viewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            FixPhotoTheme {
                LoginScreen()
            }
        }
    }
}
