package ru.selsarex.fixphoto.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.orbitmvi.orbit.compose.collectAsState
import ru.selsarex.fixphoto.viewmodel.tasklist.ProjectPerformTasksViewModel

/**
 * Labels tab: one row per project label, drawn in the label's colour, the selected one in bold.
 * A tap selects the label, a tap on the selected one clears it; the list keeps its filter until
 * the filters are applied.
 */
@Composable
internal fun ProjectPerformTaskLabels(viewModel: ProjectPerformTasksViewModel) {
    val state = viewModel.collectAsState().value
    val selectLabel = SelectLabelAction(viewModel)
    Column(Modifier.fillMaxWidth()) {
        for (label in state.labels) {
            val selected = label == state.selectedLabel
            Text(
                text = label.name,
                color = Color(android.graphics.Color.parseColor(label.color)),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { selectLabel(if (selected) null else label) }
                    .padding(horizontal = 20.dp, vertical = 10.dp)
            )
        }
    }
}
