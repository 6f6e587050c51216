package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.selsarex.fixphoto.R

/**
 * Caption of the filter sheet's apply button; the button's onClick applies the filters.
 */
@Composable
internal fun ApplyButtonContent() {
    Text(stringResource(id = R.string.action_apply))
}
