/*
 * Main screen state, whose only case is Loading.
 */
package ru.selsarex.fixphoto.viewmodel.main

sealed class MainState {
    object Loading : MainState()
}
