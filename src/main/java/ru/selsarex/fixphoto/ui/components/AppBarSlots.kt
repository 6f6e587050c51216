/*
 * Holds reusable composable lambdas for app bar slots. Some give empty RowScope content for action
 * rows, and others draw one outlined icon whose content description comes from a string resource.
 * Each is an internal var on a singleton object, so an assignment anywhere in the module changes
 * what every later reader of that slot renders.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.selsarex.fixphoto.R

object AppBarSlots {
  // Empty action rows
  internal var noActions: @Composable RowScope.() -> Unit = {}

  internal var lambda_2: @Composable RowScope.() -> Unit = {}

  internal var lambda_3: @Composable RowScope.() -> Unit = {}

  /**
   * stringResource looks up the label during composition, so the description follows the current
   * configuration, such as locale.
   */
  internal var cancelIcon: @Composable () -> Unit = {
    Icon(Icons.Outlined.Close, stringResource(R.string.action_cancel))
  }

  internal var overflowIcon: @Composable () -> Unit = {
    Icon(Icons.Outlined.MoreVert, stringResource(R.string.abc_action_menu_overflow_description))
  }

  /**
   * Unlike the empty action rows, lambda_6 has no RowScope receiver, so it fits plain content
   * slots.
   */
  internal var lambda_6: @Composable () -> Unit = {}

  internal var lambda_7: @Composable RowScope.() -> Unit = {}

  internal var searchIcon: @Composable () -> Unit = {
    Icon(Icons.Outlined.Search, stringResource(R.string.action_search))
  }

  /**
   * Same Close icon as cancelIcon, but labelled as reset so screen readers announce a different
   * action.
   */
  internal var resetIcon: @Composable () -> Unit = {
    Icon(Icons.Outlined.Close, stringResource(R.string.action_reset))
  }
}
