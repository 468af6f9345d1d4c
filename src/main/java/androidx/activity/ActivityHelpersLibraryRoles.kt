// Library-internal helpers of androidx/activity/ActivityHelpers.kt, moved here verbatim. No app code
// reaches them: a fragment adapter factory, Twilio failure wrapping, kotlinx service-loader providers
// and a Twilio connection-listener check. Kept out of the build (see the README).
@file:JvmName("ActivityHelpersLibraryRoles")

package androidx.activity

import androidx.fragment.app.a_2
import androidx.fragment.app.w0_2
import com.twilio.util.ErrorInfo
import com.twilio.util.TwilioException
import connection.ConnectionListener
import dispatchers.IdDispatchTaskImpl
import dispatchers.MainDispatcherFactoryImpl
import failures.TwilioFailure
import kotlinx.coroutines.internal.n_2
import kotlinx.coroutines.y_2
import results.ResultFactory
import java.util.Arrays
import java.util.ServiceConfigurationError

fun createAdapter(listener1: w0_2, listener2: w0_2): a_2 =
    a_2(listener2)


fun toTwilioFailure(info: ErrorInfo, cause: Throwable?): TwilioFailure {
    return ResultFactory.fail(TwilioException(info, cause))
}

fun loadDefaultProviders(): MutableIterator<n_2> {
    try {
        return Arrays.asList<n_2>(MainDispatcherFactoryImpl()).iterator()
    } catch (t: Throwable) {
        throw ServiceConfigurationError(t.message, t)
    }
}

fun loadProviders(): Iterator<y_2> {
    try {
        return Arrays.asList<y_2>(IdDispatchTaskImpl()).iterator()
    } catch (t: Throwable) {
        throw ServiceConfigurationError(t.message, t)
    }
}

@JvmName("checkNullConnectionListener")
fun ConnectionListener?.checkNull() {
    if (this != null) {
        throwClassCast(this)
    }
}

