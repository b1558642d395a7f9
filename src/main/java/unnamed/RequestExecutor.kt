/*
 * RequestRunnable makes the HTTP call that a RequestExecutor describes. Only when the call fails
 * does it launch a CallbackTask in the callbacks' scope, which writes the error into
 * RequestCallbacks. CancellableExecutor keeps each submitted runnable's FutureTask, so the
 * runnable can be cancelled until it finishes.
 */
package unnamed

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Where a request's callbacks run. */
class RequestContext(val scope: CoroutineScope, val dispatchers: DispatcherProvider)

/** Implemented by the caller. */
fun interface DispatcherProvider {
    fun dispatcher(): CoroutineDispatcher
}

enum class HttpMethod { GET, POST }

class UrlList(val urls: List<String>)

class RequestId(val value: Int)

/**
 * code is the HTTP status, or 0 when an exception stopped the request.
 */
data class RequestError(val message: String, val code: Int)

/**
 * scope and dispatchers must both be set before a request can fail, since RequestRunnable casts
 * them to non-null types when reporting.
 */
class RequestCallbacks {
    var error: RequestError? = null
    var httpMethod: HttpMethod? = null
    var scope: CoroutineScope? = null
    var dispatchers: DispatcherProvider? = null
}

class RequestExecutor(
    val url: String,
    val headers: Map<String, Any>,
    val body: Map<String, Any>,
    val requestId: RequestId,
    val callbacks: RequestCallbacks?,
) {
    var executor: Executor? = null
    var runnable: Runnable? = null

    companion object {
        /**
         * Threads are made on demand and reused; as daemons, they don't keep the JVM running.
         */
        val defaultExecutor = CancellableExecutor(Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } })
    }
}

/** Runs what it is given on the service, and can cancel a runnable that has not finished. */
class CancellableExecutor(private val service: ExecutorService) : Executor {
    private val tasks = ConcurrentHashMap<Runnable, FutureTask<Unit>>()

    override fun execute(command: Runnable) {
        val task = object : FutureTask<Unit>(command, Unit) {
            override fun done() {
                // The two-argument remove drops the entry only while it still points to this task,
                // so a later run of the same runnable keeps its own entry.
                tasks.remove(command, this)
            }
        }
        // Stored before the task is handed on, so a task that finishes at once still finds and
        // removes its entry.
        tasks[command] = task
        service.execute(task)
    }

    fun cancel(runnable: Runnable, mayInterrupt: Boolean) {
        // Does nothing for an unknown or finished runnable; with mayInterrupt true, a running
        // task's thread is interrupted.
        tasks.remove(runnable)?.cancel(mayInterrupt)
    }
}

/** Makes the executor's request; a failure is reported to its callbacks on their dispatcher. */
class RequestRunnable(private val executor: RequestExecutor) : Runnable {
    override fun run() {
        val error = try {
            val connection = URL(executor.url).openConnection() as HttpURLConnection
            try {
                // GET unless the callbacks name a method; only POST sends the body, as JSON.
                val method = executor.callbacks?.httpMethod ?: HttpMethod.GET
                connection.requestMethod = method.name
                executor.headers.forEach { (name, value) -> connection.setRequestProperty(name, value.toString()) }
                if (method == HttpMethod.POST) {
                    connection.doOutput = true
                    connection.outputStream.use { it.write(JSONObject(executor.body).toString().toByteArray()) }
                }
                val code = connection.responseCode
                // Codes below 400 count as success; a 404 with message Not Found gives
                // RequestError("Not Found", 404), and with no message the text is "HTTP 404".
                if (code >= 400) RequestError(connection.responseMessage ?: "HTTP $code", code) else null
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Any exception, such as a bad URL or a failed connection, becomes code 0.
            RequestError(e.message ?: "Unknown error", 0)
        } ?: return
        val callbacks = executor.callbacks ?: return
        (callbacks.scope as CoroutineScope).launch(
            (callbacks.dispatchers as DispatcherProvider).dispatcher(),
            block = CallbackTask(callbacks, error, null, 8) as suspend CoroutineScope.() -> Unit
        )
    }
}

/** The body that reports a request's outcome to its callbacks; label 8 hands them the error. */
class CallbackTask(
    private val callbacks: RequestCallbacks,
    private val error: RequestError?,
    private val result: Any?,
    private val label: Int,
    completion: Continuation<*>? = null,
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CallbackTask(callbacks, error, result, label, completion)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as CallbackTask).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        // Only label 8 has an effect; any other label returns Unit without touching the callbacks.
        if (label == 8) callbacks.error = error
        return Unit
    }
}
