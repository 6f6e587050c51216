/*
 * Composable content that fills its parent with one centered camera icon button, which calls
 * onCamera when tapped.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class TaskGalleryCameraColumn(private val onCamera: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The column centers its child on both axes, and the button also fills all of the space,
        // so the whole area responds to taps.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // onCamera is passed straight through as the click handler, with no wrapping or
            // debouncing.
            IconButton(
                onClick = onCamera,
                modifier = Modifier.fillMaxSize()
            ) {
                Icon(
                    imageVector = Icons.Default.PhotoCamera,
                    contentDescription = null,
                )
            }
        }
    }
}
