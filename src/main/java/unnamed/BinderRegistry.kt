/*
 * Objects are kept by id in a concurrent map, with log helpers for a missing id or a wrong type
 * and a poster onto the main thread. BinderCall casts a binder and its argument to the interface
 * its kind picks.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/** The objects that labels 18 to 20 call, by id; the caller fills `objects`. */
class BinderRegistry {
    val objects = ConcurrentHashMap<String, Any>()

    /**
     * Null when no object has this id.
     */
    fun find(id: String): Any? = objects[id]

    companion object {
        fun reportMissing(registry: BinderRegistry, method: String, id: String) {
            Log.e("BinderRegistry", "$method: no object with id $id")
        }

        fun reportTypeMismatch(registry: BinderRegistry, method: String, id: String, expected: String) {
            Log.e("BinderRegistry", "$method: object with id $id is not a $expected")
        }
    }
}

object TaskRunner {
    fun post(runnable: Runnable) {
        // Makes a new Handler on each call and returns at once; the runnable runs later on the
        // main thread.
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

/** Calls the binder's method picked by kind: 0 onClickResolved, 1 simulateClick, 2 start. */
class BinderCall(private val kind: Int, private val binder: Any, private val arg: Any?) : Runnable {
    override fun run() {
        // Any kind other than 0 or 1 calls start; a binder or arg of the wrong type throws from
        // run, on whatever thread runs it.
        when (kind) {
            0 -> (binder as TargetObject).onClickResolved(arg as ClickResolution)
            1 -> (binder as AdElement).simulateClick(arg as ViewRegistry)
            else -> (binder as Startable).start(arg as String)
        }
    }
}

interface TargetObject {
    fun onClickResolved(resolution: ClickResolution)
}

interface AdElement {
    fun simulateClick(viewRegistry: ViewRegistry)
}

interface Startable {
    fun start(value: String)
}

/** Where a click led. */
data class ClickResolution(val url: String)
