/*
 * b maps keys to targeting JSON in a concurrent map; a is a coroutine body that, when run, puts
 * its one key and JSON into b, replacing any earlier value for that key.
 */
package com.appodeal.ads.targeting

import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import org.json.JSONObject
import unnamed.SuspendLambdaBase

/** The targeting values, by key. */
class b {
    val values = ConcurrentHashMap<String, JSONObject>()
}

/** Stores one key's targeting JSON in b. */
class a(
    private val targeting: b,
    private val key: String,
    private val json: JSONObject,
    completion: Continuation<*>?,
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = a(targeting, key, json, completion)

    /**
     * Starts the body the way launch does: it copies the body bound to the given continuation,
     * then runs it at once without suspending.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = (create(p1, p2 as Continuation<*>) as a).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        targeting.values[key] = json
        return Unit
    }
}
