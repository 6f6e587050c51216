/*
 * Binds fixed padding values to a padding-taking composable, giving a parameterless composable
 * slot.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal class ScaffoldContentSlot(
    private val content: @Composable (PaddingValues) -> Unit,
    private val paddingValues: PaddingValues
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // Padding captured at construction is passed on each composition.
        content(paddingValues)
    }
}
