/*
 * Lazy grid item that shows a fixed-size card whose content is the camera column, so a tap
 * anywhere in the card calls onCamera.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class TaskGalleryCameraItem(private val onCamera: () -> Unit) :
    @Composable (LazyGridItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyGridItemScope) {
        Card(
            modifier = Modifier.size(128.dp),
            content = { TaskGalleryCameraColumn(onCamera)() }
        )
    }
}
