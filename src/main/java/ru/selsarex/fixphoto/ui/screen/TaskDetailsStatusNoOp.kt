package ru.selsarex.fixphoto.ui.screen

/**
 * Stateless do-nothing callback, so one shared instance serves every caller.
 */
private object TaskDetailsStatusNoOp : () -> Unit {
    override fun invoke() {}
}
