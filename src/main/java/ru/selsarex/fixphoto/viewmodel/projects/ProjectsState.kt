/*
 * Immutable projects screen state: a paged flow of projects plus the type list, selected type,
 * search query and loading flag, which defaults to true.
 */
package ru.selsarex.fixphoto.viewmodel.projects

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import ru.selsarex.fixphoto.model.project.Project
import ru.selsarex.fixphoto.model.project.ProjectType

data class ProjectsState(
    val pagingData: Flow<PagingData<Project>>,
    val projectTypes: List<ProjectType> = emptyList(),
    val selectedType: Long? = null,
    val loading: Boolean = true,
    val searchQuery: String? = null
)
