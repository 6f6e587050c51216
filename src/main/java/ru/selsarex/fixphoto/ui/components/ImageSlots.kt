/*
 * Shares one close icon slot for image UI.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.runtime.Composable

internal object ImageSlots {
  /**
   * A null content description marks the icon as decorative, so screen readers skip it.
   */
  internal var closeIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Outlined.Close, contentDescription = null)
  }
}
