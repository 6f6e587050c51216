/*
 * Constraint block that centres a wrap-content element horizontally in its parent and pins its
 * bottom edge 10 dp above the parent's bottom.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object BottomMarginConstraints : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            linkTo(parent.start, parent.end)
            bottom.linkTo(parent.bottom, 10.dp)

            width = Dimension.preferredWrapContent
            height = Dimension.preferredWrapContent
        }
    }
}
