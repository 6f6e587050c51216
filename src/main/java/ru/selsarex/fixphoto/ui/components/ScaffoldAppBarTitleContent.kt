/*
 * Holds a title and subtitle and draws them through AppBarTitle when the slot lambda is composed.
 */
package ru.selsarex.fixphoto.ui.components

import androidx.compose.runtime.Composable

internal class ScaffoldAppBarTitleContent(
    private val title: String, private val subtitle: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        AppBarTitle(title, subtitle)
    }
}
