/*
 * Packs many small one-argument functions into one class: each instance stores a case number at
 * construction, and invoke branches on it, casting its argument to the type that case expects and
 * returning that case's result. The companion holds shared instances for the case numbers it
 * names; other cases are reached by constructing an instance directly. Cases that share a format
 * or lookup delegate to the helpers toEntry, formatPair, lookupSerializer and ignoreThrowable,
 * which branch on the same case number, so a helper's answer depends on which case called it. An
 * argument of the wrong type fails with ClassCastException at the cast.
 */
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.work.impl.model.WorkSpec
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.CaseInsensitiveString
import io.ktor.util.Entry
import io.ktor.util.caseInsensitive
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.serializerOrNull
import options.OptionsScope
import pipeline.ParseStep
import setup.SetupScope
import transform.TransformStep
import values.ValueHolder
import java.net.HttpURLConnection
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass

// One-argument function whose behaviour is selected by caseIndex.
class MultiCaseFunction(@JvmField val caseIndex: Int) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Shared instances: caseIndex is fixed at construction and the class holds no other state, so
     * one instance per case can be reused by any caller.
     */
    companion object {
        @JvmField val savedStateHandlesInitializer = MultiCaseFunction(0)
        @JvmField val workSpecKind = MultiCaseFunction(7)
        @JvmField val defaultTransformers = MultiCaseFunction(8)
        @JvmField val emptySetup = MultiCaseFunction(9)
        @JvmField val emptyBlock = MultiCaseFunction(10)
        @JvmField val headerLine = MultiCaseFunction(11)
        @JvmField val emptyConnectionConfig = MultiCaseFunction(12)
        @JvmField val emptySslConfig = MultiCaseFunction(13)
        @JvmField val valueToString = MultiCaseFunction(14)
        @JvmField val keyValueString = MultiCaseFunction(15)
        @JvmField val emptyOptions = MultiCaseFunction(16)
        @JvmField val jsonDefaults = MultiCaseFunction(17)
        @JvmField val entryContent = MultiCaseFunction(18)
        @JvmField val entryCaseInsensitive = MultiCaseFunction(19)
        @JvmField val keyContent = MultiCaseFunction(20)
        @JvmField val keyCaseInsensitive = MultiCaseFunction(21)
        @JvmField val ignoreFailure = MultiCaseFunction(22)
        @JvmField val ignoreCause = MultiCaseFunction(23)
        @JvmField val identityLine = MultiCaseFunction(24)
        @JvmField val asDispatcher = MultiCaseFunction(25)
        @JvmField val asExecutorDispatcher = MultiCaseFunction(26)
        @JvmField val serializerLookup = MultiCaseFunction(28)
        @JvmField val nullableSerializerLookup = MultiCaseFunction(29)
    }

    /**
     * Converts a map entry's key between plain and case-insensitive form while keeping the value
     * unchanged. Case 18 unwraps a CaseInsensitiveString to its content, and any other case wraps
     * a String key; a key of the other type throws ClassCastException.
     */
    fun toEntry(entry: Map.Entry<*, *>): Entry<*, *> {
        when (caseIndex) {
            18 -> return Entry((entry.key as CaseInsensitiveString).content, entry.value)
            else -> return Entry((entry.key as String).caseInsensitive(), entry.value)
        }
    }

    /**
     * Case 11 renders a header line, so ("Accept", "text/plain") gives "Accept: text/plain\n", and
     * a null part becomes the text "null" through string concatenation. Any other case gives
     * "name=value", or only the name when the value is null, so ("a", null) gives "a".
     */
    fun formatPair(pair: Pair<*, *>): String? {
        when (caseIndex) {
            11 -> return (pair.first as String?) + ": " + (pair.second as String?) + "\n"
            else -> {
                val name = pair.first as String?
                val value = pair.second
                return if (value != null) name + "=" + value else name
            }
        }
    }

    /**
     * Case 28 returns the class's serializer, or null when none is found. Other cases wrap a found
     * serializer in its nullable form and still return null when none exists.
     */
    @OptIn(InternalSerializationApi::class)
    fun lookupSerializer(kClass: KClass<Any>): KSerializer<*>? {
        when (caseIndex) {
            28 -> return kClass.serializerOrNull()
            else -> {
                val serializer = kClass.serializerOrNull()
                return if (serializer != null) serializer.nullable else null
            }
        }
    }

    /**
     * Every branch returns without acting, so the throwable is swallowed and the calling cases
     * return null.
     */
    fun ignoreThrowable(cause: Throwable) {
        when (caseIndex) {
            22 -> return
            23 -> return
            else -> return
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {

        // Branches are matched by value, not by their order, so rearranging them does not change
        // which one runs.
        when (caseIndex) {
            1 -> {
                val result = (p1 as SupportSQLiteDatabase).attachedDbs
                return result

            }

            // The CreationExtras are only type-checked by the cast, and a new SavedStateHandlesVM
            // is built on each call.
            0 -> {
                p1 as CreationExtras
                return SavedStateHandlesVM()

            }

            // Empty configuration block; the cast only enforces the receiver type.
            9 -> {
                val _this: SetupScope = (p1 as SetupScope)
                return Unit
            }

            13 -> {
                // NO-OP
                p1 as HttpsURLConnection
                return Unit
            }

            17 -> {

                // Fixes the Json settings: defaults are encoded, lenient parsing is on, and
                // special floats such as NaN and structured map keys are allowed. Output stays
                // compact and does not use array-style polymorphism.
                val _this: JsonBuilder = (p1 as JsonBuilder)
                _this.encodeDefaults = true
                _this.isLenient = true
                _this.allowSpecialFloatingPointValues = true
                _this.allowStructuredMapKeys = true
                _this.prettyPrint = false
                _this.useArrayPolymorphism = false
                return Unit
            }

            // Cases 18 and 19 share toEntry, which picks the conversion direction from caseIndex.
            19 -> {
                return toEntry(p1 as Map.Entry<*, *>)
            }

            18 -> {
                return toEntry(p1 as Map.Entry<*, *>)
            }

            21 -> {
                return (p1 as String).caseInsensitive()
            }

            20 -> {
                return (p1 as CaseInsensitiveString).content
            }

            2 -> {
                val db = p1 as SupportSQLiteDatabase
                return db.isWriteAheadLoggingEnabled
            }

            3 -> {
                return (p1 as SupportSQLiteDatabase).path
            }

            // Only validates the argument type and always yields null.
            4 -> {
                p1 as SupportSQLiteDatabase
                return null
            }

            // Returns the number of rows the statement changed.
            5 -> {
                return (p1 as SupportSQLiteStatement).executeUpdateDelete()
            }

            6 -> {
                // Returns the new row ID, or -1 when the insert fails.
                return (p1 as SupportSQLiteStatement).executeInsert()
            }

            7 -> {
                val spec = p1 as WorkSpec
                // A spec with isPeriodic set is labelled "Periodic", and any other spec is
                // labelled "OneTime".
                return if (spec.isPeriodic) "Periodic" else "OneTime"
            }

            8 -> {
                // Installs one step at the request Render phase, then two at the response Parse
                // phase. Within a phase, interceptors run in the order they are added, so
                // ParseStep runs before TransformStep(3, null).
                val client = p1 as HttpClient
                val render = HttpRequestPipeline.Render
                val renderStep = TransformStep(2, null)
                client.requestPipeline.intercept(render, renderStep)
                val parse = HttpResponsePipeline.Parse
                val parseStep = ParseStep(null)
                val responsePipeline = client.responsePipeline
                responsePipeline.intercept(parse, parseStep)
                responsePipeline.intercept(parse, TransformStep(3, null))
                return Unit
            }

            10 -> {
                return Unit
            }

            11 -> {
                // Cases 11 and 15 share formatPair, which chooses the header or key=value format
                // from caseIndex.
                return formatPair(p1 as Pair<*, *>)
            }

            12 -> {
                p1 as HttpURLConnection
                return Unit
            }

            14 -> {
                return (p1 as ValueHolder).value.toString()
            }

            15 -> {
                return formatPair(p1 as Pair<*, *>)
            }

            16 -> {
                p1 as OptionsScope
                return Unit
            }

            22 -> {
                // Cases 22, 23 and 27 swallow the throwable and return null.
                ignoreThrowable(p1 as Throwable)
                return null
            }

            23 -> {
                ignoreThrowable(p1 as Throwable)
                return null
            }

            24 -> {
                return p1 as String
            }

            25 -> {
                // Returns the element itself when it is a CoroutineDispatcher, and null for any
                // other context element.
                return (p1 as CoroutineContext.Element) as? CoroutineDispatcher
            }

            26 -> {
                return (p1 as CoroutineContext.Element) as? ExecutorCoroutineDispatcher
            }

            27 -> {
                ignoreThrowable(p1 as Throwable)
                return null
            }

            28 -> {
                // Case 28 and every unlisted number reach lookupSerializer, so each unlisted case
                // gets the nullable-wrapping behaviour.
                return lookupSerializer(p1 as KClass<Any>)
            }

            else -> {
                return lookupSerializer(p1 as KClass<Any>)
            }
        }

    }
}
