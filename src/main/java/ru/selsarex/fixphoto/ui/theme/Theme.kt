package ru.selsarex.fixphoto.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val FixPhotoColors = lightColors(
    primary = Color(0xFF1976D2),
    primaryVariant = Color(0xFF0D47A1),
    onPrimary = Color.White,
    secondary = Color(0xFF26A69A),
    secondaryVariant = Color(0xFF00796B),
    onSecondary = Color.White,
    error = Color(0xFFD32F2F),
)

/**
 * The material theme the app is drawn in. Light only: the screens paint some buttons plain white.
 */
@Composable
fun FixPhotoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = FixPhotoColors, content = content)
}
