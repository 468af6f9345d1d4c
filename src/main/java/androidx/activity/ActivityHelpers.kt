/*
 * Provides string-joining helpers built on StringBuilder, log wrappers that build their tag first,
 * two helpers that store a result list in a map and return a fresh list, and null checks that
 * throw ClassCastException for any non-null receiver. The log wrappers, appendTwo, appendIntChar
 * and appendAll write into a builder the caller owns, so that builder keeps every appended piece
 * afterwards.
 */
@file:JvmName("ActivityHelpers")

package androidx.activity

import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.microsoft.identity.common.java.logging.Logger
import com.mivaren.apis.util.TLDiag
import java.util.Arrays
import java.util.ServiceConfigurationError

/**
 * Appends tag and _tag to the caller's builder and logs msg under the combined text; because the
 * builder is changed in place, calling again with the same builder makes each tag longer than the
 * last.
 */
fun logVerbose(sbTag: StringBuilder, tag: String, _tag: String, msg: String) {
    sbTag.append(tag)
    sbTag.append(_tag)
    val _tag = sbTag.toString()
    Logger.verbose(_tag, msg)
}

fun logWarning(sbTag: StringBuilder, tag: String, _tag: String, msg: String) {
    sbTag.append(tag)
    sbTag.append(_tag)
    Logger.warn(sbTag.toString(), msg)
}


fun concatInt(prefix: String, value: Int): String =
    StringBuilder(prefix).append(value).toString()

fun concatIntString(prefix: String, value: Int, suffix: String): String =
    StringBuilder(prefix).append(value).append(suffix).toString()

fun concatIntStringInt(prefix: String, first: Int, middle: String, last: Int): String =
    StringBuilder(prefix).append(first).append(middle).append(last).toString()

/**
 * The fragment's toString() output is what goes between prefix and suffix.
 */
fun concatFragment(prefix: String, mFragm: Fragment, suffix: String): String =
    StringBuilder(prefix).append(mFragm).append(suffix).toString()

fun concatTwo(a: String, b: String): String = StringBuilder(a).append(b).toString()

fun appendThree(prefix: String, infix: String, suffix: String) =
    StringBuilder(prefix).append(infix).append(suffix).toString()

fun concatFive(
    p1: String,
    p2: String,
    p3: String,
    p4: String,
    p5: String
): String = StringBuilder(p1).append(p2).append(p3).append(p4).append(p5).toString()

/**
 * Returns the receiver's whole contents, not just the new part: a builder holding "id=" with value
 * 7 and ':' yields "id=7:".
 */
fun StringBuilder.appendIntChar(value: Int, suffix: Char): String {
    append(value).append(suffix)
    return toString()
}

fun appendTwo(sb: StringBuilder, first: String, second: String): String {
    sb.append(first).append(second)
    return sb.toString()
}

fun newBuilderIntString(prefix: String, value: Int, suffix: String): StringBuilder =
    StringBuilder(prefix).append(value).append(suffix)

fun newBuilderThree(prefix: String, infix: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(infix).append(suffix)

fun newBuilderFive(
    p1: String, p2: String, p3: String, p4: String, p5: String
): StringBuilder =
    StringBuilder(p1).append(p2).append(p3).append(p4).append(p5)

/**
 * Replaces any list already stored under key, then returns a new list holding only
 * firstRequestCode; requestCodesSize is only an initial capacity, and a negative value makes
 * ArrayList throw IllegalArgumentException.
 */
fun putAndCreateList(
    key: Int,
    requestResults: HashMap<Int, ArrayList<String>>,
    results: ArrayList<String>,
    requestCodesSize: Int,
    firstRequestCode: String
): ArrayList<String> {
    requestResults[key] = results
    val newRequestCodes = ArrayList<String>(requestCodesSize)
    newRequestCodes.add(firstRequestCode)
    return newRequestCodes
}

/**
 * Unlike putAndCreateList, the returned list is empty and firstRequestCode goes into the existing
 * requestCodes list.
 */
fun addAndPut(
    requestCodes: ArrayList<String>,
    firstRequestCode: String,
    key: Int,
    requestResults: HashMap<Int, ArrayList<String>>,
    newResults: ArrayList<String>,
    newRequestCodesSize: Int,
): ArrayList<String> {
    requestCodes.add(firstRequestCode)
    requestResults[key] = newResults
    return ArrayList<String>(newRequestCodesSize)
}


fun logTlDiag(prefix: String, suffix: String, tag: String) {
    TLDiag.d(tag, StringBuilder(prefix).append(suffix).toString())
}

fun logVerboseLegacy(sbTag: StringBuilder, tag: String, _tag: String, msg: String) {
    sbTag.append(tag)
    sbTag.append(_tag)
    com.microsoft.identity.common.logging.Logger.verbose(sbTag.toString(), msg)
}


fun appendAll(sb: StringBuilder, s1: String, s2: String, s3: String, s4: String) {
    sb.append(s1).append(s2).append(s3).append(s4)
}

fun concatThree(prefix: String, middle: String, suffix: String): String =
    prefix + middle + suffix



fun throwClassCast(obj: Any?): Nothing = throw ClassCastException()

/**
 * Int arithmetic wraps on overflow; for example "a" hashes to 97, so seed 3 and additional 31 give
 * (97 + 3) * 31 = 3100.
 */
fun hashMix(key: String, seed: Int, additional: Int): Int = (key.hashCode() + seed) * additional

fun noOp() {}

/**
 * Returns normally only for a null receiver; any non-null value ends in ClassCastException.
 */
fun Parcelable?.checkNullParcelable() {
    if (this != null) {
        throwClassCast(this)
    }
}


@JvmName("checkNullAny")
fun Any?.checkNull() {
    if (this != null) throwClassCast(this)
}
