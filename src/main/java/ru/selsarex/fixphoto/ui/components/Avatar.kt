/*
 * Draws a 40dp circular project picture. When the project has an avatar, the image is loaded
 * asynchronously through serverUrl, cropped and clipped to a circle. Otherwise, and while it
 * loads, ProjectInitial draws a primary-coloured circle with the name's first letter in white.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import ru.selsarex.fixphoto.model.project.Project
import ru.selsarex.fixphoto.util.serverUrl

@Composable
fun Avatar(
    project: Project,
    modifier: Modifier = Modifier,
) {
    // A null avatar skips the image load; the loading slot reuses ProjectInitial, so the same
    // placeholder shows until the image arrives.
    if (project.avatar != null) SubcomposeAsyncImage(
        model = serverUrl("https://images.example/${project.avatar}"),
        contentDescription = null,
        modifier = modifier
            .clip(CircleShape)
            .size(40.dp),
        loading = { ProjectInitial(project, modifier) },
        contentScale = ContentScale.Crop,
    ) else ProjectInitial(
        project = project,
        modifier = modifier,
    )
}

@Composable
fun ProjectInitial(
    project: Project,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.size(40.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A name such as "photo" gives "P"; an empty name gives an empty string, which leaves only
        // the coloured circle.
        val initial = project.name.take(1).uppercase()
        // The theme colour is read here because MaterialTheme is composable and cannot be read
        // inside the Canvas draw lambda.
        val color = MaterialTheme.colors.primary
        Canvas(Modifier.fillMaxSize()) {
            drawCircle(SolidColor(color))
        }
        Text(
            text = initial,
            color = Color.White,
            style = MaterialTheme.typography.subtitle1
        )
    }
}
