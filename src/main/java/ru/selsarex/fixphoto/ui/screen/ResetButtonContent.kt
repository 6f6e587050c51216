package ru.selsarex.fixphoto.ui.screen

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.selsarex.fixphoto.R

/**
 * Caption of the filter sheet's reset button; the button's onClick does the reset.
 */
@Composable
internal fun ResetButtonContent() {
    Text(stringResource(id = R.string.action_reset))
}
