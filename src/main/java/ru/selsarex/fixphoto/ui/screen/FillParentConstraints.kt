/*
 * Constraint block that links an element to all four parent edges and sizes it with
 * fillToConstraints, so it stretches over the whole parent.
 */
package ru.selsarex.fixphoto.ui.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object FillParentConstraints : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            linkTo(parent.top, parent.bottom)
            linkTo(parent.start, parent.end)

            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
