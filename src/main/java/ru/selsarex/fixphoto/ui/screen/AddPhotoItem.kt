package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * First tile of the task's photo row: a square as high as the row, a tap anywhere on it calls
 * onAdd (the gallery sheet, or the camera for geo tasks).
 */
@Composable
internal fun AddPhotoItem(onAdd: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(1f)
            .clickable(onClick = onAdd)
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Filled.AddAPhoto,
                contentDescription = "Добавить фото",
                tint = MaterialTheme.colors.primary
            )
        }
    }
}
