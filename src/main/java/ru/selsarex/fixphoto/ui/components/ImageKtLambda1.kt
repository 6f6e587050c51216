package ru.selsarex.fixphoto.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ImageKt` {
  /**
   * A null description makes accessibility services skip this icon as decorative.
   */
  internal var lambda_1: @Composable () -> Unit = {
    Icon(imageVector = Icons.Outlined.Close, contentDescription = null)
  }
}
