package app.services

/* Lines moved verbatim out of TaskDispatcher.kt (library-internal roles, kept out of the build); inside a
 * comment so kotlinc is not disturbed.

import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import com.google.android.gms.cloudmessaging.zzq
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.RuntimeExecutionException
import app.api.ApiClientHolder
import app.api.ConnectionSession
import app.api.ListenerHolder
import app.api.ListenerNotifier
import app.api.SignInCoordinator
import app.checks.Preconditions
import app.common.AccountAccessor
import app.common.AccountAccessorProxy
import app.common.DiffCalculator
import app.connection.ConnectionStatus
import app.callbacks.TaggedCallback
import app.geo.MapUtils
import app.location.LocationCallback
import app.maps.LineOptions
import app.messenger.PendingRequest
import app.messenger.RequestQueue
import app.messenger.RequestQueueTask
import app.registration.ListenerRegistration
import app.signin.SignInResult
import app.support.DialogBuilder
import app.tasks.ContinuationListener
import app.tasks.OnCanceledListener
import app.tasks.OnCompleteListener
import app.tasks.OnFailureListener
import app.tasks.OnSuccessListener
import app.tasks.SuccessContinuation
import app.tasks.Task
import app.tasks.TaskContinuation
import app.tasks.TaskExecutors
import app.tasks.TaskImpl
import app.time.TimeFormatter
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.x_2

/**
 * Kinds 6-19 (and the default) of TaskDispatcher, copied from library internals that no app code
 * reaches (Play services MessengerIpcClient, GoogleApiManager/SignInCoordinator, ListenerHolder,
 * Tasks continuations, a coroutine resume): moved here verbatim from TaskDispatcher.kt, out of the
 * build.
 */
class TaskDispatcherLibraryRoles(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val arg: Any?) : Runnable {

    override fun run() {
        when (kind) {
            6 -> {
                val queue: RequestQueue = arg!! as RequestQueue
                val service = owner as IBinder?

                synchronized(queue) {
                    // A null binder fails every queued request with code 0.
                    if (service == null) {
                        queue.failAll(0, "Null service connection")
                        // Returning here leaves run and releases the lock.
                        return
                    }

                    try {
                        queue.binder = MultiTypeHandler(service)
                    }
                    catch (e: RemoteException) {
                        queue.failAll(0, e.message)
                        return
                    }

                    // The state is set to 2 before the follow-up task is queued, so that task
                    // already sees it.
                    queue.state = 2
                    (queue.ipcClient.executor as ScheduledExecutorService).execute(RequestQueueTask(queue, 1))
                }
            }
            7 -> timeoutRequest()
            8 -> {
                val info: ConnectionSession = owner!! as ConnectionSession

                // If no client holder is registered for this apiKey, the status is dropped.
                val connectingInfo: ApiClientHolder = info.manager.clients.get(info.apiKey) as ApiClientHolder? ?: return
                val status: ConnectionStatus = arg!! as ConnectionStatus

                // Only errorCode 0 goes on to fetch the service. Any other status is forwarded to
                // the holder unchanged.
                if (status.errorCode == 0) {
                    info.resolved = true
                    if (info.client.isConnected()) {
                        if (info.resolved) {
                            val accountAccessor = info.accountAccessor
                            // Without an account accessor, no service is requested yet.
                            if (accountAccessor != null) info.client.getRemoteService(accountAccessor, info.scopes)
                        }
                    }
                    else {
                        try {
                            // When not connected, the service is requested with no account and the
                            // client's required scopes.
                            info.client.getRemoteService(null, info.client.requiredScopes())
                        }
                        catch (e: SecurityException) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e)
                            info.client.disconnect("Failed to get service from broker.")
                            connectingInfo.sendResult(ConnectionStatus(10), null)
                            return
                        }
                    }
                }
                else connectingInfo.sendResult(status, null)
            }
            9 -> {
                val registration: ListenerNotifier = owner!! as ListenerNotifier
                val holder: ListenerHolder = arg!! as ListenerHolder

                val listener = holder.listener
                // A cleared listener means the notification is dropped.
                if (listener == null) return

                try {
                    val tag: TaggedCallback = registration as TaggedCallback
                    // Types 22 and 23 carry location data for a LocationCallback. Any other type
                    // goes through the registration's transport.
                    when (tag.type) {
                        22 -> (listener as LocationCallback).onLocationResult(tag.data as LocationResult)
                        23 -> (listener as LocationCallback).onLocationAvailability(tag.data as LocationAvailability)
                        else -> (tag.data as ListenerRegistration).transport.zzb()
                    }
                }
                catch (e: RuntimeException) {
                    throw e
                }
            }
            10 -> {
                val signInCoordinator: SignInCoordinator = owner!! as SignInCoordinator
                val result: SignInResult = arg!! as SignInResult

                // Two statuses are checked in turn: the sign-in result and then the response it
                // carries. A failure in either is sent to the session.
                if (result.statusCode.errorCode == 0) {
                    val response = result.response
                    Preconditions.checkNotNull(response)
                    val status: ConnectionStatus = response.status

                    if (status.errorCode == 0) {
                        val session: ConnectionSession = signInCoordinator.session
                        val binder: IBinder? = response.binder

                        var accountAccessor: AccountAccessor? = null
                        if (binder != null) {
                            // A binder in the same process yields its local AccountAccessor
                            // directly. Otherwise calls go through a proxy over the binder.
                            val queriedLocal: IInterface? = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor")
                            accountAccessor = if (queriedLocal is AccountAccessor) queriedLocal else AccountAccessorProxy(binder)
                        }

                        val scopes = signInCoordinator.scopes
                        // A missing accessor or missing scopes is logged and reported to the
                        // session as status 4.
                        if (accountAccessor == null || scopes == null) Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", Exception()).also { session.sendError(ConnectionStatus(4)) }
                        else {
                            session.accountAccessor = accountAccessor
                            session.scopes = scopes
                            // Accessor and scopes are stored even when not resolved; kind 8 reads
                            // them once resolution arrives.
                            if (session.resolved) session.client.getRemoteService(accountAccessor, scopes)
                        }
                    }
                    else {
                        val reason: String = status.toString()
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: $reason", Exception())
                        signInCoordinator.session.sendError(status)
                    }
                }
                else signInCoordinator.session.sendError(result.statusCode)

                // The connection is disconnected on every path, success or failure.
                signInCoordinator.connection.disconnect()
            }
            11 -> {
                checkNotNull(owner)
            }
            12 -> { // Continue with the finished task, unless it was canceled.
                val task: TaskImpl = arg!! as TaskImpl
                val continuation: TaskContinuation = owner!! as TaskContinuation

                // A canceled source cancels the continuation's result without calling successor.
                if (task.canceled) continuation.completionSource.cancel()
                else {
                    val result: Any? = try { continuation.successor.then(task) }
                    catch (e: RuntimeExecutionException) {
                        when (val cause = e.cause) {
                            is Exception -> continuation.completionSource.setException(cause)
                            else -> continuation.completionSource.setException(e)
                        }
                        return
                    }
                    catch (e: Exception) { continuation.completionSource.setException(e); return }

                    continuation.completionSource.setResult(result)
                }
            }
            13 -> { // Continue with the task returned by the continuation.
                val task: Task = arg!! as Task
                val continuation: TaskContinuation = owner!! as TaskContinuation
                val continued: Task? = try { continuation.successor.then(task) as Task? }
                catch (e: RuntimeExecutionException) {
                    when (val cause = e.cause) {
                        is Exception -> continuation.completionSource.setException(cause)
                        else -> continuation.completionSource.setException(e)
                    }
                    return
                }
                catch (e: Exception) { continuation.completionSource.setException(e); return }

                // A null task returned by the continuation fails the chain with
                // NullPointerException.
                if (continued == null) continuation.onFailure(NullPointerException("Continuation returned null"))
                else {
                    val background = TaskExecutors.background
                    continued.addOnSuccessListener(background, continuation)
                    continued.addOnFailureListener(background, continuation)

                    // Also register for cancellation.
                    val impl: TaskImpl = continued as TaskImpl
                    val canceledListener = ContinuationListener(background, continuation as OnCanceledListener)
                    impl.listeners.add(canceledListener)
                    impl.flushIfComplete()
                }
            }
            14 -> notifyComplete()
            15 -> notifyFailure()
            16 -> notifySuccess()
            17 -> { // Continue on success with the task returned by the continuation.
                val source: Task = arg!! as Task
                val c: ContinuationListener = owner!! as ContinuationListener
                val continued: Task? = try { (c.delegate as SuccessContinuation).then(source.result) }
                catch (e: RuntimeExecutionException) {
                    when (val cause = e.cause) {
                        is Exception -> c.onFailure(cause)
                        else -> c.onFailure(e)
                    }
                    return
                }
                catch (e: CancellationException) { c.onCanceled(); return }
                catch (e: Exception) { c.onFailure(e); return }

                if (continued == null) c.onFailure(NullPointerException("Continuation returned null"))
                else {
                    val background = TaskExecutors.background
                    continued.addOnSuccessListener(background, c)
                    continued.addOnFailureListener(background, c)

                    // Also register for cancellation.
                    val impl: TaskImpl = continued as TaskImpl
                    val canceledListener = ContinuationListener(background, c as OnCanceledListener)
                    impl.listeners.add(canceledListener)
                    impl.flushIfComplete()
                }
            }
            18 -> { // Complete the task with the callable's result.
                val call: Callable<*> = owner!! as Callable<*>
                val task: TaskImpl = arg!! as TaskImpl

                // Exceptions are stored as they are. Any other Throwable, such as an Error, is
                // wrapped in RuntimeException, so the task is always completed.
                try { task.setResult(call.call()) }
                catch (e: Exception) { task.setException(e) }
                catch (t: Throwable) { task.setException(RuntimeException(t)) }
            }
            // This kind and any unlisted kind make the same call. They differ only in which of
            // owner and arg holds the continuation.
            19 -> {
                val continuation = owner!! as kotlinx.coroutines.i_2
                val dispatcher: x_2 = arg!! as x_2
                (continuation as kotlinx.coroutines.j_2).y(dispatcher)
            }
            else -> {
                val continuation = arg!! as kotlinx.coroutines.i_2
                val dispatcher: x_2 = owner!! as x_2
                (continuation as kotlinx.coroutines.j_2).y(dispatcher)
            }
        }
    }

    private fun notifyFailure() {
        val listenerHolder: ContinuationListener = owner!! as ContinuationListener

        // The null check and the call both happen under the lock on delegate.
        synchronized(listenerHolder.delegate) {
            val listener: OnFailureListener? = listenerHolder.listener as OnFailureListener?
            if (listener != null) {
                val exception = (arg as Task).exception
                Preconditions.checkNotNull(exception)
                listener.onFailure(exception)
            }
        }
    }

    private fun timeoutRequest() {
        val queue: RequestQueue = arg!! as RequestQueue
        val request: PendingRequest = owner!! as PendingRequest

        val key: Int = request.key

        synchronized(queue) {
            // If the key is no longer in pending, nothing is failed or logged.
            val dropped: PendingRequest? = queue.pending[key] as PendingRequest?
            if (dropped != null) {
                Log.w("MessengerIpcClient", "Timing out request: " + key)

                queue.pending.remove(key)
                dropped.fail(zzq("Timed out waiting for response", null))
                // Cleanup runs after the removal, so it sees the reduced pending map.
                queue.cleanup()
            }
        }
    }

    private fun notifySuccess() {
        val listenerHolder: ContinuationListener = owner!! as ContinuationListener

        synchronized(listenerHolder.delegate) {
            val listener: OnSuccessListener? = listenerHolder.listener as OnSuccessListener?
            if (listener != null) listener.onSuccess((arg as Task).result)
        }
    }

    private fun notifyComplete() {
        val listenerHolder: ContinuationListener = owner!! as ContinuationListener

        synchronized(listenerHolder.delegate) {
            val listener: OnCompleteListener? = listenerHolder.listener as OnCompleteListener?
            if (listener != null) listener.onComplete(arg as Task?)
        }
    }
}

*/
