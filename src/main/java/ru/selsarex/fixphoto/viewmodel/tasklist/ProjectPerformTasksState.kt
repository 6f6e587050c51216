package ru.selsarex.fixphoto.viewmodel.tasklist

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import ru.selsarex.fixphoto.model.project.Project
import ru.selsarex.fixphoto.model.task.Label
import ru.selsarex.fixphoto.model.task.PerformTask
import ru.selsarex.fixphoto.model.task.TaskState

/**
 * loading defaults to true, so a state built without it reads as loading; tasks has no
 * default and must be passed.
 */
data class ProjectPerformTasksState(
    val tasks: Flow<PagingData<PerformTask>>,
    val labels: List<Label> = emptyList(),
    val selectedLabel: Label? = null,
    val selectedStatus: TaskState? = null,
    val loading: Boolean = true,
    val project: Project? = null,
    val searchQuery: String? = null
)
