/*
 * Keeps the state of a project list screen in an Orbit MVI container: a paged project flow, the
 * chosen type, the search query and the list of project types. Each intent that reloads the list
 * swaps in a new Pager whose ProjectSource gets the current query and type, cached in
 * viewModelScope so collectors share loaded pages. Project types are fetched once when the
 * container starts, and failures reach the UI only as Error side effects.
 */
package ru.selsarex.fixphoto.viewmodel.projects

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.haroldadmin.cnradapter.NetworkResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import ru.selsarex.fixphoto.data.ProjectSource
import ru.selsarex.fixphoto.service.ProjectService

class ProjectsViewModel @Inject constructor(
    private val projectService: ProjectService
) : ViewModel(), ContainerHost<ProjectsState, ProjectsSideEffect> {

    /**
     * The first pager is given only the service, so the list starts with no query and no type
     * filter; pages hold 10 items.
     */
    override val container: Container<ProjectsState, ProjectsSideEffect>
            = container(
        ProjectsState(
            pagingData = Pager(
                PagingConfig(
                    pageSize = 10
                )
            ) { ProjectSource(projectService) }.flow.cachedIn(viewModelScope)
        )
    ) {
        // Runs when the container is created, so the types load without the screen asking for
        // them.
        fetchProjectTypes()
    }

    fun selectType(type: Long?) = intent {
        reduce {
            state.copy(
                selectedType = type,
                pagingData = Pager(
                    PagingConfig(
                        pageSize = 10
                    )
                ) {
                    // Combines the new type with the query already in state, so changing the
                    // filter keeps the current search.
                    ProjectSource(projectService, state.searchQuery, type)
                }.flow.cachedIn(viewModelScope,)
            )
        }
    }

    // A cleared query reloads the list right away; typed text is only stored until search() runs.
    fun updateSearch(searchQuery: String?) = intent {
        if (searchQuery == null) {
            reduce {
                state.copy(
                    pagingData = Pager(
                        PagingConfig(
                            pageSize = 10
                        )
                    ) {
                        // searchQuery is null here, so the reload drops the text filter but keeps
                        // the selected type.
                        ProjectSource(projectService, search = searchQuery, type = state.selectedType)
                    }.flow.cachedIn(viewModelScope),
                    searchQuery = searchQuery
                )
            }
        } else {
            reduce {
                state.copy(
                    searchQuery = searchQuery
                )
            }
        }
    }

    fun search(searchQuery: String?) = intent {
        reduce {
            state.copy(
                pagingData = Pager(
                    PagingConfig(
                        pageSize = 10
                    )
                ) {
                    // Reloads with the query passed in, even if it differs from the stored one,
                    // and then saves it as the current query.
                    ProjectSource(projectService, search = searchQuery,type =  state.selectedType)
                }.flow.cachedIn(viewModelScope),
                searchQuery = searchQuery
            )
        }
    }

    fun fetchProjectTypes() = intent {
        Dispatchers.IO
        when (val response = projectService.projectTypes()) {
            is NetworkResponse.Success -> {
                reduce {
                    state.copy(
                        projectTypes = response.body
                    )
                }
            }

            is NetworkResponse.Error -> {
                // A parsed error body supplies the server's message; otherwise the exception's
                // message is used, with a fixed fallback text when neither has one.
                if (response.body != null) {
                    postSideEffect(
                        ProjectsSideEffect.Error(
                            response.body?.message ?: "Произошла ошибка"
                        )
                    )
                } else {
                    postSideEffect(
                        ProjectsSideEffect.Error(
                            response.error?.localizedMessage ?: "Произошла ошибка"
                        )
                    )
                }
            }
            else -> {}
        }
    }
}
