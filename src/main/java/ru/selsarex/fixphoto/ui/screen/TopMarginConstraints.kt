/*
 * Constraint block that centres a wrap-content element horizontally and places its top edge 10 dp
 * below the parent's top, as BottomMarginConstraints does at the bottom.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object TopMarginConstraints : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            linkTo(parent.start, parent.end)
            top.linkTo(parent.top, 10.dp)

            width = Dimension.preferredWrapContent
            height = Dimension.preferredWrapContent
        }
    }
}
