/*
 * Task progress states, each holding a string resource id for its label.
 */
package ru.selsarex.fixphoto.model.task

import ru.selsarex.fixphoto.R

enum class TaskState(val nameId: Int) {
    PROCESSING(R.string.processing_state),
    EXPIRED(R.string.expired_state),
    WAITING(R.string.waiting_state),
    COMPLETED(R.string.completed_state)
}
