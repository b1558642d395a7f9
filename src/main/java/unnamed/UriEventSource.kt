package unnamed

import android.net.Uri

/** A source of URI events; label 0 hands each URI with its payload to the handler. */
class UriEventSource(val handler: UriHandler)

/** Implemented by the caller to act on a URI event. */
fun interface UriHandler {
    fun handleUri(source: UriEventSource, uri: Uri, payload: UriPayload)
}

/** The values that come with a URI event. */
data class UriPayload(val values: Map<String, String>)
