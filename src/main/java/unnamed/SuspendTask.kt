/*
 * Runs one of many unrelated jobs as a coroutine body, chosen by the integer label fixed at
 * construction. The fields scope, arg and extra carry that job's inputs, and their types depend on
 * the label. create builds a fresh copy with the same label, and for some labels it stores the
 * launch receiver in scope. invoke chains create and invokeSuspend. No branch suspends, so
 * invokeSuspend finishes synchronously and returns the branch's value directly, which is Unit for
 * most labels.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.appodeal.ads.Appodeal
import com.appodeal.ads.RestrictedData
import com.appodeal.ads.modules.common.internal.adtype.AdType
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import java.io.File
import java.util.Date
import java.util.HashMap
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * The class keeps no state between branches, so each copy made by create runs exactly one job from
 * its own three fields.
 */
class SuspendTask : SuspendLambdaBase, Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invokeSuspend. Labels 0 to 20 have their own branches. create maps any
     * other value to 21, and 21 falls into the final else branch.
     */
    val label: Int
    /**
     * This is a var because create assigns the coroutine receiver to it after construction for
     * labels 1, 2, 9, 11, 16 and 17. It stays null until that happens for the constructors that do
     * not take it.
     */
    var scope: Any? = null
    /**
     * arg and extra are cast to label-specific types inside invokeSuspend, so a mismatched pairing
     * fails there with a ClassCastException rather than here.
     */
    val arg: Any?
    val extra: Any?

    constructor(registry: BinderRegistry, objectId: String, completion: Continuation<*>?, extra: Any?, label: Int) :
        super(2, completion) {
        // This constructor is used by labels 18 to 20, which read scope back as the BinderRegistry
        // and arg as the object id.
        this.label = label
        this.scope = registry
        this.arg = objectId
        this.extra = extra
    }

    /**
     * This is the general constructor. create uses it for labels whose scope is a captured value
     * rather than the coroutine receiver.
     */
    constructor(scope: Any?, arg: Any?, extra: Any?, completion: Continuation<*>?, label: Int) : super(2, completion) {
        this.label = label
        this.scope = scope
        this.arg = arg
        this.extra = extra
    }

    /**
     * This constructor leaves scope null. Callers go through create, which fills scope from the
     * launch receiver.
     */
    constructor(arg: Any?, extra: Any?, completion: Continuation<*>?, label: Int) : super(2, completion) {
        this.label = label
        this.arg = arg
        this.extra = extra
    }

    /**
     * The label is fixed at 16. extra is the reference that receives the collected tag text.
     */
    constructor(parser: XmlPullParser, completion: Continuation<*>?, ref: Ref.ObjectRef<*>) : super(2, completion) {
        this.label = 16
        this.arg = parser
        this.extra = ref
    }

    /**
     * create rebuilds the task with the same label so that each launch gets its own instance. The
     * constructor and the source of scope are chosen per label group.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (label) {
            // These labels keep the captured scope and ignore the value passed in.
            0, 3, 4, 5, 6, 7, 8, 10, 12, 13, 14, 15 -> SuspendTask(scope, arg, extra, completion, label)
            // These labels take the coroutine receiver as scope. For example, label 9 later casts
            // it to CoroutineScope to launch child jobs.
            1, 2, 9, 11, 17 -> SuspendTask(arg, extra, completion, label).also { it.scope = value }
            // This case re-runs the parser constructor and then binds scope to the receiver, which
            // label 16 uses for ensureActive.
            16 -> SuspendTask(arg as XmlPullParser, completion, extra as Ref.ObjectRef<*>).also { it.scope = value }
            // The registry and object id are passed through unchanged with their casts. The label
            // remains 18, 19 or 20.
            18, 19, 20 -> SuspendTask(scope as BinderRegistry, arg as String, completion, extra, label)
            else -> SuspendTask(scope, arg, extra, completion, 21)
        }
    }

    /**
     * p2 must be a Continuation. Because invokeSuspend never returns a suspension marker, the
     * caller receives the branch result immediately.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as SuspendTask).invokeSuspend(Unit)

    /**
     * result is ignored. Each branch reads only the fields and returns its own value.
     */
    public override fun invokeSuspend(result: Any?): Any? {
        return when (label) {
            0 -> {
                // In label 0, the source's own handler receives the source itself together with
                // the Uri and its payload.
                val source = this.scope as UriEventSource

                source.handler.handleUri(source, this.arg as Uri, this.extra as UriPayload)
                Unit
            }
            1 -> {
                // Label 1 returns CacheFileDetails for a file, or null if the file does not exist.
                // It tries the in-memory map first, then the wrapper JSON file, then a default
                // built from the file itself.
                val file = this.arg as File
                if (file.exists()) {
                    val cacheFileDetailsProvider = extra as CacheFileDetailsProvider
                    val fileName = file.name

                    // The lookup and the fill of detailsByName both happen while holding the
                    // provider's lock, so concurrent calls for the same name see one consistent
                    // map.
                    synchronized(cacheFileDetailsProvider.lock) {
                        cacheFileDetailsProvider.detailsByName[fileName] ?: runCatching {
                            val wrapperFile = CacheFileDetailsProvider.wrapperFileOf(file)

                            // A wrapper that is absent or zero-length yields null, which moves on
                            // to the default branch. A wrapper that fails to parse also becomes
                            // null, because runCatching catches the failure.
                            if (!wrapperFile.exists() || wrapperFile.length() == 0L) {
                                null
                            } else {
                                // Details parsed from the wrapper are cached in detailsByName
                                // under the file name before they are returned.
                                CacheFileDetailsProvider.detailsFromJson(JSONObject(wrapperFile.readText()))
                            }
                        }.getOrNull()?.also { details ->
                            cacheFileDetailsProvider.detailsByName[fileName] = details
                        } ?: runCatching {
                            // This is the fallback. For a file of 2048 bytes with no usable
                            // wrapper, the result has size 2048, an empty string, 0L, zero
                            // durations, and both dates set to the file's lastModified time.
                            CacheFileDetails(
                                file,
                                "",
                                file.length(),
                                0L,
                                0.milliseconds,
                                0.milliseconds,
                                Date(file.lastModified()),
                                Date(file.lastModified())
                            )
                        }.getOrNull()?.also {
                            // The fallback is handed to saveDetails and is not put into
                            // detailsByName here.
                            cacheFileDetailsProvider.saveDetails(it)
                        }
                    }
                } else {
                    null
                }
            }
            2 -> {
                // Label 2 writes the details as JSON with an indent of 2 into the wrapper file
                // beside details.file. Any write failure is swallowed and the branch still returns
                // Unit.
                val provider = this.arg as CacheFileDetailsProvider
                val details = this.extra as CacheFileDetails
                runCatching {
                    val wrapperFile = CacheFileDetailsProvider.wrapperFileOf(details.file)
                    wrapperFile.writeText(CacheFileDetailsProvider.detailsToJson(provider, details).toString(2))
                }
                Unit
            }
            3 -> {
                // In label 3, the base64 text is decoded with NO_WRAP and then turned into a
                // bitmap using the caller's options.
                val base64image = (this.arg as Base64Image).data
                val options = this.extra as BitmapFactory.Options
                // A null from the decoder skips bitmap decoding entirely. An exception thrown by
                // BitmapFactory becomes null through runCatching.
                val image = Base64Decoder.decode(Base64.NO_WRAP, base64image)?.let {
                    runCatching { BitmapFactory.decodeByteArray(it, 0, it.size, options) }.getOrNull()
                }
                // Every null path, whether from base64 or from the bitmap step, produces the same
                // failure message wrapped in a Result.
                if (image != null) {
                    Result.success(image)
                } else {
                    Result.failure(Exception("Can't decode image from base64"))
                }
            }
            4 -> {
                // Label 4 builds a RequestExecutor for the first URL, with empty headers and body.
                // Its callbacks carry the caller's scope and dispatchers.
                val requestContext = this.arg as RequestContext
                val httpMethod = this.extra as HttpMethod
                // first() throws NoSuchElementException when urls is empty.
                val url = (this.scope as UrlList).urls.first()
                val requestId = RequestId(12)
                val headers = HashMap<String, Any>()
                val body = HashMap<String, Any>()
                val request = RequestCallbacks().apply {
                    error = RequestError("Uri is null", 0)
                    this.httpMethod = httpMethod
                    scope = requestContext.scope
                    dispatchers = requestContext.dispatchers
                }
                val executor = RequestExecutor(url, headers, body, requestId, request)
                val executorService = RequestExecutor.defaultExecutor
                // Any runnable already attached to the executor is cancelled, and the slot is
                // cleared, before the new one is installed.
                run {
                    val previousExecutor = executor.executor
                    val previousRunnable = executor.runnable
                    if (previousExecutor != null && previousRunnable != null) {
                        (previousExecutor as CancellableExecutor).cancel(previousRunnable, true)
                    }
                    executor.runnable = null
                }
                // The executor and runnable are recorded on the RequestExecutor before execute is
                // called, so a later run of this same block can cancel them.
                executor.executor = executorService
                val runnable = RequestRunnable(executor)
                executor.runnable = runnable
                try {
                    executorService.execute(runnable)
                } catch (e: Throwable) {
                    val errorMessage = e.message ?: "Unknown error"
                    val error = RequestError(errorMessage, 0)
                    val callbacks = executor.callbacks
                    if (callbacks != null) {
                        (callbacks.scope as CoroutineScope).launch(
                            (callbacks.dispatchers as DispatcherProvider).dispatcher(),
                            block = CallbackTask(callbacks, error, null, 8) as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                Unit
            }
            5 -> {
                // Label 5 either drops an event or forwards it to the listeners registered for its
                // type.
                val dispatcher = scope as EventDispatcher
                val interceptor = dispatcher.interceptor
                val args = arg as Array<Any?>
                val eventType = extra as EventType

                // Nulls are removed before the type is prepended, so the view id is the first
                // non-null argument. For example, args [null, 7] becomes [type, 7] and viewId is
                // 7. dispatch still receives the original args.
                val modifiedArgs = args.filterNotNull().toMutableList()
                modifiedArgs.add(0, eventType)

                // The event is swallowed while the current view or the event's view is animating.
                val registry = interceptor.viewRegistry
                var shouldIntercept = false
                val type = modifiedArgs.getOrNull(0)
                if (type is EventType) {
                    val viewId = modifiedArgs.getOrNull(1)
                    if (viewId is Int && AdAnimationEventInterceptor.interceptedEventTypes.contains(type)) {
                        val currentViewId = interceptor.currentViewId.invoke()
                        // Both null and -1 mean there is no current view, so only the target
                        // view's animation state is checked.
                        val currentAnimating = if (currentViewId != null && currentViewId != -1) {
                            val view = registry.views[currentViewId]
                            view != null && view.isAnimating.get()
                        } else {
                            false
                        }
                        val targetView = registry.views[viewId]
                        val targetAnimating = targetView != null && targetView.isAnimating.get()
                        val interceptResult = currentAnimating || targetAnimating
                        AppLogger.debug(
                            "AdAnimationEventInterceptor",
                            false,
                            "Intercept result=$interceptResult; eventType=$type; viewId=$viewId"
                        )
                        shouldIntercept = interceptResult
                    }
                }

                // Events are forwarded only when not intercepted. Event types with no registered
                // listeners are silently dropped.
                if (!shouldIntercept) {
                    val callbacks = dispatcher.listeners[eventType]
                    if (callbacks != null) {
                        EventDispatcher.dispatch(dispatcher, eventType, callbacks, *args)
                    }
                }
                Unit
            }
            6 -> {
                // Label 6 writes privacy flags into Unity Ads MetaData. Each setting is committed
                // as its own MetaData object.
                val context = arg as Context
                val appKey = extra as String
                val privacySettings = scope as RestrictedData

                // GDPR and CCPA both reuse isUserHasConsent, but each is written only when the
                // user is in that scope.
                if (privacySettings.isUserInGdprScope()) {
                    MetaData(context.applicationContext).apply {
                        set("gdpr.consent", privacySettings.isUserHasConsent())
                        commit()
                    }
                }

                if (privacySettings.isUserInCcpaScope()) {
                    MetaData(context.applicationContext).apply {
                        set("privacy.consent", privacySettings.isUserHasConsent())
                        commit()
                    }
                }

                // The age flag is the inverse of the restriction. An age-restricted user is stored
                // as false.
                MetaData(context.applicationContext).apply {
                    set("privacy.useroveragelimit", !privacySettings.isUserAgeRestricted())
                    commit()
                }

                // TextUtils.isEmpty is true for both null and "", so mediation metadata is set
                // only for a non-empty key.
                if (!TextUtils.isEmpty(appKey)) {
                    MediationMetaData(context).apply {
                        setName(appKey)
                        setVersion(Appodeal.getVersion())
                        commit()
                    }
                }
                Unit
            }
            7 -> {
                (scope as com.appodeal.ads.g2).b?.onWaterfallFinish(
                    (arg as AdType).displayName,
                    (extra as com.appodeal.ads.z5).s,
                    extra.w || extra.x
                )
                Unit
            }
            8 -> {
                // In label 8, scope is the changed preference key. Each known key calls d first
                // and then one key-specific method on the same preferences. Unknown keys do
                // nothing.
                val preferences = extra as SharedPreferences
                val consent = arg as com.appodeal.ads.regulator.shared.b
                when (scope) {
                    "IABTCF_ApdPrivacyConsent" -> {
                        consent.d(preferences)
                        consent.g(preferences)
                    }
                    "IABConsent_ConsentString" -> {
                        consent.d(preferences)
                        consent.b(preferences)
                    }
                    "IABTCF_PurposeConsents" -> {
                        consent.d(preferences)
                        consent.e(preferences)
                    }
                    "IABTCF_TCString" -> {
                        consent.d(preferences)
                        consent.h(preferences)
                    }
                    "IABTCF_SpecialFeaturesOptIns" -> {
                        consent.d(preferences)
                        consent.f(preferences)
                    }
                    "IABUSPrivacy_String" -> {
                        consent.d(preferences)
                        consent.i(preferences)
                    }
                    "IABTCF_gdprApplies" -> {
                        consent.d(preferences)
                        consent.c(preferences)
                    }
                }
                Unit
            }
            9 -> {
                // Label 9 launches one child job per key whose value is a JSON object.
                // optJSONObject returns null for other values, so those keys are skipped. This
                // body does not wait for the children.
                val coroutineScope = scope as CoroutineScope
                val jsonObject = arg as JSONObject
                val iterator = jsonObject.keys()
                val targeting = extra as com.appodeal.ads.targeting.b
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    jsonObject.optJSONObject(key)?.let { value ->
                        coroutineScope.launch(
                            block = com.appodeal.ads.targeting.a(targeting, key, value, null)
                                as suspend CoroutineScope.() -> Unit
                        )
                    }
                }
                Unit
            }
            10 -> {
                // The target storage object is reached through two c_3 hops. On it, d receives the
                // session value before c receives extra.
                val owner = (scope as com.appodeal.ads.adapters.applovin_max.mediation.amazon.f).c_3
                    as com.appodeal.ads.adapters.applovin_max.mediation.amazon.f
                (owner.c_3 as com.appodeal.ads.storage.d).apply {
                    d(arg as com.appodeal.ads.utils.session.a)
                    c(extra as com.appodeal.ads.utils.session.b)
                }
                Unit
            }
            11 -> {
                // Label 11 logs the key and then reads a stored string. Only the JSON parsing step
                // is wrapped in runCatching, so a missing or unparsable value yields null.
                val cmpKey = this.arg as com.appodeal.consent.cache.e
                io.sentry.config.a.K(Log.ERROR, "[PrivacyPreferences] - getCmpConsent: ${cmpKey.a}", null)
                (if (cmpKey == com.appodeal.consent.cache.e.c) {
                    (this.extra as com.appodeal.consent.cache.d).a.getString("stack_consent_data", null)?.let {
                        // For the constant e.c, the stored value is base64 text under
                        // "stack_consent_data" and is decoded to UTF-8 before parsing. Every other
                        // key is read raw under cmpKey.a.
                        String(Base64.decode(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT), Charsets.UTF_8)
                    }
                } else {
                    (this.extra as com.appodeal.consent.cache.d).a.getString(cmpKey.a, null)
                })?.let {
                    runCatching { JSONObject(it) }.getOrNull()
                }
            }
            12 -> {
                // In label 12, k is set to true before the listener is notified, so the flag is
                // already set during the callback.
                val publisherAd = scope as com.moloco.sdk.internal.publisher.x
                publisherAd.k = true
                val listener = arg as com.moloco.sdk.internal.publisher.y
                val bid = extra as com.moloco.sdk.internal.ortb.model.q
                // The ad info is built from the publisher's c_3 and two fields of the bid. The
                // second listener argument is null whenever any link in the a(...)?.d?.d chain is
                // null.
                val ad = createAdInfo(publisherAd.c_3, bid.b, bid.e)
                listener.c(
                    ad,
                    com.moloco.sdk.internal.publisher.x.a(publisherAd, publisherAd.m)?.d?.d
                )
                Unit
            }
            13 -> {
                (scope as com.moloco.sdk.internal.publisher.y).a(
                    arg as com.moloco.sdk.internal.s,
                    extra as com.moloco.sdk.internal.ortb.model.c1
                )
                Unit
            }
            14 -> {
                (arg as com.moloco.sdk.internal.services.e).a.apply {
                    when (val value = scope) {
                        is Int -> edit().putInt(extra as String, value).apply()
                        is Long -> edit().putString(extra as String, value.toString()).apply()
                        is Float -> edit().putFloat(extra as String, value).apply()
                        is String -> edit().putString(extra as String, value).apply()
                        is Boolean -> edit().putBoolean(extra as String, value).apply()
                        is Double -> edit().putString(extra as String, value.toString()).apply()
                        else -> MolocoLogger.warn(
                            "ContentValues",
                            "Unexpected value type: $value for key: $extra"
                        )
                    }
                }
                Unit
            }
            15 -> {
                // Label 15 builds the intent that starts VastActivity from the settings in arg.
                val context = scope as Context
                val intent = Intent(context, VastActivity::class.java)
                val bundleId = extra as String?

                val settings = arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.s

                val isStartMuted = settings.a
                val androidInline = settings.i
                val androidAutoInline = settings.j

                intent.putExtra("START_MUTED", isStartMuted)
                intent.putExtra("CLOSE_DELAY_SECONDS", settings.d)
                intent.putExtra("DEC_DELAY_SECONDS", settings.e)

                // Optional extras such as SKIP_ENABLED, the inline pair, the auto-inline group and
                // BUNDLE_ID are added only when their source value is non-null.
                settings.b?.let {
                    intent.putExtra("SKIP_ENABLED", it)
                }

                intent.putExtra("SKIP_DELAY_SECONDS", settings.c)
                intent.putExtra("AUTO_STORE_ON_SKIP", settings.f)
                intent.putExtra("AUTO_STORE_ON_COMPLETE", settings.g)

                androidInline?.let {
                    intent.putExtra("ANDROID_INLINE_ENABLED", it.a)
                    intent.putExtra("ANDROID_INLINE_URL", it.b)
                }

                // ANDROID_AUTOINLINE_ENABLED is true whenever auto-inline settings exist. The
                // clickthrough extra is added only if c is set.
                androidAutoInline?.let { autoInline ->
                    intent.putExtra("ANDROID_AUTOINLINE_ENABLED", true)
                    intent.putExtra("ANDROID_AUTOINLINE_SKIP", autoInline.a)
                    intent.putExtra("ANDROID_AUTOINLINE_EVENTLINK", autoInline.b)

                    autoInline.c?.let {
                        intent.putExtra("ANDROID_AUTOINLINE_CLICKTHROUGH", it)
                    }
                }

                bundleId?.let {
                    intent.putExtra("BUNDLE_ID", it)
                }

                // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from
                // a context that is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                Unit
            }
            16 -> {
                (scope as CoroutineScope).ensureActive()
                val parser = arg as XmlPullParser
                // When k1.i reports true for the parser, the parser is moved to the next tag
                // before the event-type checks below.
                if (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.k1.i(parser)) {
                    parser.nextTag()
                }
                // At END_DOCUMENT the branch returns Unit without touching the reference.
                if (parser.eventType == XmlPullParser.END_DOCUMENT) {
                    Unit
                } else {
                    if (parser.eventType != XmlPullParser.START_TAG) {
                        throw XmlPullParserException("iterateCurrentTagEvents call is allowed only for START_TAG event")
                    }
                    // Collects the trimmed text content of the current tag.
                    val depth = parser.depth
                    // The loop walks events until the depth drops below the start tag's depth.
                    // Non-blank text at the same depth overwrites the reference, so the last text
                    // chunk wins. For example, <Duration> 00:00:15 </Duration> yields "00:00:15".
                    while (parser.depth >= depth) {
                        when (parser.depth - depth) {
                            0 -> if (parser.eventType != XmlPullParser.START_TAG) {
                                if (parser.eventType == XmlPullParser.TEXT && !parser.text.isNullOrBlank()) {
                                    (extra as Ref.ObjectRef<Any?>).element = parser.text.trim()
                                } else if (parser.eventType == XmlPullParser.END_TAG) {
                                    // The matching END_TAG at the starting depth ends the branch
                                    // early with Unit.
                                    return Unit
                                }
                            }
                            // Events one level deeper are handed to k1.l. Deeper levels get
                            // neither branch and are simply stepped over by next().
                            1 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.k1.l(parser)
                        }
                        // Advancing once per iteration is what moves the depth, and a falling
                        // depth is what ends the loop.
                        parser.next()
                    }
                    Unit
                }
            }
            17 -> {
                val coreRenderer =
                    arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.l
                val eventTracker = coreRenderer.c_3
                when (val event =
                    scope as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.e) {
                    is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.d -> {
                        // The tracker's URLs are passed to y.g only when both the tracker and its
                        // URL list exist. The renderer call happens in either case.
                        if (eventTracker != null) {
                            val urls = eventTracker.d
                            if (urls != null) {
                                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.y.g(
                                    eventTracker.e,
                                    urls,
                                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.e0.Companion,
                                    12
                                )
                            }
                        }
                        coreRenderer.c(
                            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c(event.a)
                        )
                    }
                    is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.a ->
                        coreRenderer.c(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a.a)
                    is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c -> {
                        // For subtype c, g runs on the tracker only if it is present, and always
                        // before the renderer call.
                        eventTracker?.g()
                        coreRenderer.c(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.a)
                    }
                    is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.b ->
                        (extra as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.s).a.destroy()
                }
                Unit
            }
            18 -> {
                // Labels 18 to 20 share one pattern. A missing id is reported as missing, and the
                // wrong binder type is reported with the expected type name. Otherwise a
                // BinderCall with codes 0, 1 or 2 is posted to TaskRunner, so it runs later rather
                // than inline.
                val registry = scope as BinderRegistry
                val objectId = arg as String
                when (val binder = registry.find(objectId)) {
                    null -> BinderRegistry.reportMissing(registry, "onClickResolved", objectId)
                    !is TargetObject -> BinderRegistry.reportTypeMismatch(registry, "onClickResolved", objectId, "TargetObject")
                    else -> TaskRunner.post(BinderCall(0, binder, extra as ClickResolution))
                }
                Unit
            }
            19 -> {
                // In label 19 the binder must be an AdElement, and extra is passed as the
                // ViewRegistry.
                val registry = scope as BinderRegistry
                val objectId = arg as String
                when (val binder = registry.find(objectId)) {
                    null -> BinderRegistry.reportMissing(registry, "simulateClick", objectId)
                    !is AdElement -> BinderRegistry.reportTypeMismatch(registry, "simulateClick", objectId, "AdElement")
                    else -> TaskRunner.post(BinderCall(1, binder, extra as ViewRegistry))
                }
                Unit
            }
            20 -> {
                // In label 20 the binder must be Startable, and extra is passed as a String.
                val registry = scope as BinderRegistry
                val objectId = arg as String
                when (val binder = registry.find(objectId)) {
                    null -> BinderRegistry.reportMissing(registry, "start", objectId)
                    !is Startable -> BinderRegistry.reportTypeMismatch(registry, "start", objectId, "Startable")
                    else -> TaskRunner.post(BinderCall(2, binder, extra as String))
                }
                Unit
            }
            else -> (scope as ImageProcessor).analyzer.analyze(arg as Bitmap, extra as Rect)
        }
    }
}
