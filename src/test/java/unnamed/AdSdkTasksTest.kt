/*
 * Runs labels 12 to 17 of SuspendTask through runTask and checks what each one does: the listener
 * calls it makes, the SharedPreferences it writes, the started intent's extras, the text it keeps
 * from an XML parser, and the events that reach the renderer and tracker. Robolectric supplies the
 * context, the pull parser and WebView, and its shadows expose the started activity and whether
 * the view was destroyed. Each test instance owns its own calls list, so a test sees only its own
 * task's listener calls.
 */
package unnamed

import android.util.Xml
import android.webkit.WebView
import com.moloco.sdk.internal.ortb.model.c1
import com.moloco.sdk.internal.ortb.model.q
import com.moloco.sdk.internal.publisher.x
import com.moloco.sdk.internal.publisher.y
import com.moloco.sdk.internal.s
import com.moloco.sdk.publisher.AdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.m1
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.EventTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.l
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.a
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.b
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.d
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.s as VastSettings
import java.io.StringReader
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a as ShownEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b as ClickEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c as TrackedEvent

@RunWith(RobolectricTestRunner::class)
class AdSdkTasksTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<Any?>()
    /**
     * The ad starts with k false and a Load price of 0.5. The listener copies k when it is called,
     * so the expected true in label 12 shows that k is set before c is called.
     */
    private val ad = x("unit", x.Load(x.Price(0.5)))
    private val listener = object : y {
        override fun c(ad: AdInfo, value: Double?) { calls.add(listOf(ad, value, this@AdSdkTasksTest.ad.k)) }
        // Equality of s and c1 is identity, so the label 13 check shows that the same error and
        // bid objects are passed on.
        override fun a(error: s, bid: c1) { calls.add(listOf(error, bid)) }
    }

    @Test
    fun label12TellsTheListenerTheAdLoaded() {
        runTask(SuspendTask(ad, listener, q(1.2, "net"), null, 12))
        // The AdInfo takes revenue 1.2 and network "net" from the bid and "unit" from the ad. The
        // value 0.5 is the ad's own Load price.
        assertEquals(listOf(listOf(AdInfo("unit", 1.2, "net"), 0.5, true)), calls)
    }

    @Test
    fun label13TellsTheListenerTheLoadFailed() {
        val error = s("no fill")
        val bid = c1()
        runTask(SuspendTask(listener, error, bid, null, 13))
        assertEquals(listOf(listOf(error, bid)), calls)
    }

    @Test
    fun label14StoresByType() {
        val preferences = context.getSharedPreferences("service", 0)
        val service = com.moloco.sdk.internal.services.e(preferences)
        runTask(SuspendTask(5, service, "int", null, 14))
        runTask(SuspendTask(7L, service, "long", null, 14))
        runTask(SuspendTask(listOf(1), service, "list", null, 14))
        // The Int is stored as an int and the Long as the string "7". The list writes nothing, so
        // only two keys exist.
        assertEquals(mapOf("int" to 5, "long" to "7"), preferences.all)
    }

    @Test
    fun label15StartsTheVastActivityWithTheSettings() {
        val settings = VastSettings(true, false, 5, 3, 2, true, false, VastSettings.Inline(true, "u"), VastSettings.AutoInline(false, "e", "c"))
        runTask(SuspendTask(context, settings, "bundle", null, 15))
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(VastActivity::class.java.name, intent.component!!.className)
        assertEquals(14, intent.extras!!.size())
        runTask(SuspendTask(context, VastSettings(false, null, 0, 0, 0, false, false, null, null), null, null, 15))
        val required = setOf("START_MUTED", "CLOSE_DELAY_SECONDS", "DEC_DELAY_SECONDS", "SKIP_DELAY_SECONDS", "AUTO_STORE_ON_SKIP", "AUTO_STORE_ON_COMPLETE")
        // The second run has b, i, j and the third argument all null, and it puts only these six
        // keys. So the other eight extras of the first intent depend on those inputs.
        assertEquals(required, shadowOf(context).nextStartedActivity.extras!!.keySet())
    }

    /** Runs label 16 on the parser, after `moves` calls of next(), and gives the text it kept. */
    private fun text(xml: String, moves: Int = 0): Any? {
        val parser = Xml.newPullParser().apply { setInput(StringReader(xml)) }
        repeat(moves) { parser.next() }
        // Starts as "unset" so that a run which stores nothing can be told apart from one that
        // stores any text.
        val text = Ref.ObjectRef<Any?>().apply { element = "unset" }
        runTask(SuspendTask(parser, null, text), CoroutineScope(Job()))
        return text.element
    }

    @Test
    fun label16KeepsTheLastTextOfTheTag() {
        // The direct text of t is " a ", then " b ", then blanks. The expected "b" shows that text
        // inside nested elements is skipped, kept text is trimmed, and blank text does not replace
        // it.
        assertEquals("b", text("<t> a <c>x<d>y</d></c> b <e/>  </t>"))
        // Three next() calls on "<t/>" pass START_TAG and END_TAG and end on END_DOCUMENT, where
        // nothing is stored.
        assertEquals("unset", text("<t/>", 3))
        // Two moves leave the parser on the TEXT event "x". Starting from there raises the
        // exception instead of giving a value.
        assertThrows(XmlPullParserException::class.java) { text("<t>x</t>", 2) }
    }

    @Test
    fun label17HandlesEachCompanionEvent() {
        val tracker = EventTracker(listOf("u1"), m1())
        val renderer = l(tracker)
        val view = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.s(WebView(context))
        // Each companion event is passed, in this order, as the receiver of a fresh label 17 task.
        for (event in listOf(d(5), a, c, b)) runTask(SuspendTask(renderer, view, null, 17), event)
        // Across the four events, the tracker's URL list is handed to m1 exactly once, g is called
        // and the companion WebView is destroyed.
        assertEquals(listOf("u1"), tracker.e.urls)
        // d(5) reaches the renderer as c(5), a as ShownEvent.a and b as ClickEvent.a. The event c
        // adds no renderer event.
        assertEquals(listOf(TrackedEvent(5), ShownEvent.a, ClickEvent.a), renderer.events)
        assertTrue(tracker.gCalled)
        assertTrue(shadowOf(view.a).wasDestroyCalled())
    }
}
