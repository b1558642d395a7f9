/*
 * Records cached-file details: saveDetails puts them in the in-memory map by file name and then
 * calls SuspendTask directly. The companion converts details to and from JSON, storing durations
 * and dates as millisecond longs, and names each file's JSON neighbour.
 */
package unnamed

import java.io.File
import java.util.Date
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import org.json.JSONObject

/** What is known of one cached file. */
data class CacheFileDetails(
    val file: File,
    val url: String,
    val length: Long,
    val expectedLength: Long,
    val maxAge: Duration,
    val staleAge: Duration,
    val created: Date,
    val lastModified: Date,
)

/** Keeps the details of cached files in memory and in a wrapper JSON file beside each file. */
class CacheFileDetailsProvider {
    val lock = Any()
    /**
     * Keyed by file name without its directory; saving the same name again replaces the earlier
     * entry.
     */
    val detailsByName: MutableMap<String, CacheFileDetails> = HashMap()

    fun saveDetails(details: CacheFileDetails) {
        detailsByName[details.file.name] = details
        // invokeSuspend is called directly on the caller's thread instead of being launched.
        SuspendTask(this, details, null, 2).invokeSuspend(Unit)
    }

    companion object {
        /**
         * For /cache/video.mp4 this gives /cache/video.mp4.json in the same directory.
         */
        fun wrapperFileOf(file: File) = File(file.parentFile, "${file.name}.json")

        /**
         * Durations lose anything below a millisecond: 2.5 ms is stored as 2 and read back as 2
         * ms.
         */
        fun detailsToJson(provider: CacheFileDetailsProvider, details: CacheFileDetails): JSONObject =
            JSONObject()
                .put("file", details.file.path)
                .put("url", details.url)
                .put("length", details.length)
                .put("expectedLength", details.expectedLength)
                .put("maxAge", details.maxAge.inWholeMilliseconds)
                .put("staleAge", details.staleAge.inWholeMilliseconds)
                .put("created", details.created.time)
                .put("lastModified", details.lastModified.time)

        /**
         * Throws JSONException when a key is missing or its value is not a number where one is
         * read.
         */
        fun detailsFromJson(json: JSONObject) = CacheFileDetails(
            File(json.getString("file")),
            json.getString("url"),
            json.getLong("length"),
            json.getLong("expectedLength"),
            json.getLong("maxAge").milliseconds,
            json.getLong("staleAge").milliseconds,
            Date(json.getLong("created")),
            Date(json.getLong("lastModified")),
        )
    }
}
