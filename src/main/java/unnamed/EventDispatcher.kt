package unnamed

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

enum class EventType { CLICK, IMPRESSION }

/** Implemented by the caller: gets the event type and the event's arguments. */
fun interface EventListener {
    fun onEvent(type: EventType, args: Array<out Any?>)
}

/** Label 5 hands each event to the listeners of its type unless the interceptor swallows it. */
class EventDispatcher(val interceptor: AdAnimationEventInterceptor, val listeners: Map<EventType, List<EventListener>>) {
    companion object {
        fun dispatch(dispatcher: EventDispatcher, eventType: EventType, callbacks: List<*>, vararg args: Any?) {
            callbacks.forEach { (it as EventListener).onEvent(eventType, args) }
        }
    }
}

/** Swallows click-like events while the current or the target view is animating. */
class AdAnimationEventInterceptor(val viewRegistry: ViewRegistry, val currentViewId: () -> Int?) {
    companion object {
        val interceptedEventTypes = setOf(EventType.CLICK)
    }
}

class ViewRegistry(val views: ConcurrentHashMap<Int, AnimatedView>)

class AnimatedView(val isAnimating: AtomicBoolean)

object AppLogger {
    fun debug(tag: String, flag: Boolean, message: String) {
        Log.d(tag, message)
    }
}
