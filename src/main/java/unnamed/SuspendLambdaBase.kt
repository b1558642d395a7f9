package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Base of the hand-written coroutine bodies: `create` copies the body for one run, and
 * `invokeSuspend` runs it. A subclass that also implements Function2 can be handed to `launch`.
 */
abstract class SuspendLambdaBase(val arity: Int, private val completion: Continuation<*>?) : Continuation<Any?> {

    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    /** Runs the body with the resumed value and hands its outcome to the completion. */
    override fun resumeWith(result: Result<Any?>) {
        @Suppress("UNCHECKED_CAST")
        (completion as Continuation<Any?>?)?.resumeWith(runCatching { invokeSuspend(result.getOrThrow()) })
    }

    abstract fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    protected abstract fun invokeSuspend(result: Any?): Any?
}
