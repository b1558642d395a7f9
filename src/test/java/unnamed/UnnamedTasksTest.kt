/*
 * Declares runTask, which all three test classes use to run a SuspendTask as a caller would: with
 * a receiver and a continuation that ignores its resume. runTask gives back whatever invoke
 * returns directly, and tests cast that value when a label yields a result. This class tests
 * labels 0 to 5 and 18 to 21. Its checks cover handler and listener calls, cache detail wrapper
 * files in a temporary folder, a decoded bitmap, requests to a local ConsentServer, and calls
 * posted to the main looper.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import consentserver.ConsentServer
import java.io.File
import java.net.ServerSocket
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the task as a caller does, with the receiver and a continuation. */
fun runTask(task: SuspendTask, receiver: Any? = null): Any? = task.invoke(receiver, Continuation<Any?>(EmptyCoroutineContext) {})

@RunWith(RobolectricTestRunner::class)
class UnnamedTasksTest {
    // The folder and its files are deleted after each test, so wrapper files never carry over
    // between tests.
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun label0HandsTheUriToTheHandler() {
        var got: Any? = null
        // The handler receives the source itself along with the uri and the payload.
        val source = UriEventSource { source, uri, payload -> got = listOf(source, uri, payload) }
        val uri = Uri.parse("app://open")
        val payload = UriPayload(mapOf("k" to "v"))
        runTask(SuspendTask(source, uri, payload, null, 0))
        assertEquals(listOf(source, uri, payload), got)
    }

    @Test
    fun label1LooksUpDetailsInTheMapTheWrapperOrTheFile() {
        val provider = CacheFileDetailsProvider()
        // A file that does not exist gives null.
        assertNull(runTask(SuspendTask(File(folder.root, "gone"), provider, null, 1)))
        val file = folder.newFile("a.mp4").apply { writeBytes(ByteArray(2048)) }
        // The wrapper holds unreadable JSON, so the details have to come from the file itself.
        CacheFileDetailsProvider.wrapperFileOf(file).writeText("{bad")
        val created = runTask(SuspendTask(file, provider, null, 1)) as CacheFileDetails
        // The length 2048 is read from the file. A freshly built record uses the same time for
        // created and lastModified.
        assertEquals(2048L to created.created, created.length to created.lastModified)
        // A second lookup returns the very same instance, held in the provider's map.
        assertSame(created, runTask(SuspendTask(file, provider, null, 1)))
        // A new provider starts with an empty map, yet it builds an equal record from the wrapper.
        // This shows that the first lookup rewrote the unreadable wrapper.
        assertEquals(created, runTask(SuspendTask(file, CacheFileDetailsProvider(), null, 1)))
    }

    @Test
    fun label2WritesTheWrapper() {
        val file = folder.newFile("b")
        val details = CacheFileDetails(file, "http://x", 1, 2, 3.milliseconds, 4.milliseconds, Date(5), Date(6))
        runTask(SuspendTask(CacheFileDetailsProvider(), details, null, 2))
        val json = JSONObject(CacheFileDetailsProvider.wrapperFileOf(file).readText())
        // Reading the wrapper back yields an equal record, so every field is written.
        assertEquals(details, CacheFileDetailsProvider.detailsFromJson(json))
    }

    @Test
    fun label3DecodesABase64Image() {
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="
        val image = runTask(SuspendTask(null, Base64Image(png), BitmapFactory.Options(), null, 3)) as Result<*>
        assertEquals(1, (image.getOrThrow() as Bitmap).width)
        // For the input "A" the task gives a failed Result rather than throwing an exception.
        assertTrue((runTask(SuspendTask(null, Base64Image("A"), BitmapFactory.Options(), null, 3)) as Result<*>).isFailure)
    }

    /** Sends a GET to the url and gives the latch that the failure report counts down. */
    private fun send(url: String): CountDownLatch {
        val reported = CountDownLatch(1)
        val dispatcher = object : CoroutineDispatcher() {
            override fun dispatch(context: CoroutineContext, block: Runnable) {
                // The block runs inline and only then counts down, so a zero count means a
                // dispatched block has finished.
                block.run()
                reported.countDown()
            }
        }
        val context = RequestContext(CoroutineScope(Job()), DispatcherProvider { dispatcher })
        runTask(SuspendTask(UrlList(listOf(url)), context, HttpMethod.GET, null, 4))
        return reported
    }

    @Test
    fun label4SendsTheRequestAndReportsAFailure() {
        ConsentServer(emptyMap()).use { server ->
            val reported = send(server.url + "ping")
            val deadline = System.currentTimeMillis() + 5000
            // The server handles the request on its own thread, so the test polls for up to five
            // seconds until the request appears.
            while (server.requests.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            assertEquals("/ping", server.requests.single().first)
            // The server answers 200, and the count stays at one, so nothing is dispatched on
            // success.
            assertEquals(1L, reported.count)
        }
        // The port comes from a socket that is closed right away, so the request to it is expected
        // to fail. The latch should then reach zero within five seconds.
        val port = ServerSocket(0).use { it.localPort }
        assertTrue(send("http://127.0.0.1:$port/").await(5, TimeUnit.SECONDS))
    }

    @Test
    fun label5DispatchesUnlessAViewIsAnimating() {
        val got = mutableListOf<List<Any?>>()
        val listener = EventListener { type, args -> got += listOf(type) + args }
        val animating = AtomicBoolean(false)
        val views = ViewRegistry(ConcurrentHashMap(mapOf(7 to AnimatedView(animating))))
        val dispatcher = EventDispatcher(
            AdAnimationEventInterceptor(views) { null },
            mapOf(EventType.CLICK to listOf(listener), EventType.IMPRESSION to listOf(listener)),
        )
        // The second argument, 7, matches the key under which the animated view is registered.
        val send = { type: EventType -> runTask(SuspendTask(dispatcher, arrayOf<Any?>(null, 7), type, null, 5)) }
        send(EventType.CLICK)
        animating.set(true)
        send(EventType.CLICK)
        send(EventType.IMPRESSION)
        // The first CLICK gets through. Once view 7 is animating, the second CLICK is dropped but
        // the IMPRESSION still arrives. Each delivery is the type followed by both arguments.
        assertEquals(listOf(listOf(EventType.CLICK, null, 7), listOf(EventType.IMPRESSION, null, 7)), got)
    }

    @Test
    fun labels18To20PostTheCallOnlyForARegisteredObjectOfTheRightType() {
        val calls = mutableListOf<Any>()
        val target = object : TargetObject, AdElement, Startable {
            override fun onClickResolved(resolution: ClickResolution) { calls += resolution }
            override fun simulateClick(viewRegistry: ViewRegistry) { calls += viewRegistry }
            override fun start(value: String) { calls += value }
        }
        val registry = BinderRegistry().apply {
            objects["target"] = target
            objects["other"] = "not a binder"
        }
        val resolution = ClickResolution("https://example.test")
        val views = ViewRegistry(ConcurrentHashMap())
        // For all three labels, neither a missing name nor an object of the wrong type produces a
        // call.
        for (label in 18..20) {
            runTask(SuspendTask(registry, "missing", null, "x", label))
            runTask(SuspendTask(registry, "other", null, "x", label))
        }
        runTask(SuspendTask(registry, "target", null, resolution, 18))
        runTask(SuspendTask(registry, "target", null, views, 19))
        runTask(SuspendTask(registry, "target", null, "go", 20))
        // Nothing runs inline: the calls are posted to the main looper and run only once it is
        // idled.
        assertTrue(calls.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(resolution, views, "go"), calls)
    }

    @Test
    fun label21RunsTheAnalyzer() {
        var got: Any? = null
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val rect = Rect(0, 0, 1, 1)
        // Label 21 hands the bitmap and the rect to the processor unchanged.
        runTask(SuspendTask(ImageProcessor { image, area -> got = image to area }, bitmap, rect, null, 21))
        assertEquals(bitmap to rect, got)
    }
}
