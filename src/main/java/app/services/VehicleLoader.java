package app.services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import app.journeys.tasks.JourneyCallable;

/**
 * The one-shot background load of the vehicle class screen (an AsyncTask in the app's own code;
 * the starters call it LoadTask). Its background part is JourneyCallable's loader role: the stored
 * vehicle classes, sorted, with the current vehicle, posted back to the main thread as a
 * LoadResult (what = 1); onPostExecute then gets that pair. A task runs once: the starter sets
 * status to RUNNING and the params, then hands future to EXECUTOR.
 */
public abstract class VehicleLoader {
    public static final TaskExecutor EXECUTOR = new TaskExecutor();

    /** Delivers a load's result on the main thread (what = 1). */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LoadResult result = (LoadResult) msg.obj;
                result.task.finish(result.data);
            }
        }
    };

    public volatile TaskStatus status = TaskStatus.PENDING;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public final Worker worker;
    public final FutureTask<Object> future;

    /** The background part: the params it was started with, and the loader it runs. */
    public final class Worker implements Callable<Object> {
        public Object[] params;
        public final JourneyCallable loader = new JourneyCallable(VehicleLoader.this);

        @Override
        public Object call() throws Exception {
            try {
                return loader.call();
            } catch (Exception e) {
                cancelled.set(true);
                throw e;
            }
        }
    }

    public VehicleLoader() {
        worker = new Worker();
        future = new FutureTask<Object>(worker) {
            @Override
            protected void done() {
                // The loader posts its own result; only a load that never ran (cancelled before
                // start) or failed is settled here.
                try {
                    Object result = get();
                    if (!taskInvoked.get()) {
                        postResult(result);
                    }
                } catch (InterruptedException e) {
                    Log.w("VehicleLoader", e);
                } catch (ExecutionException e) {
                    Log.w("VehicleLoader", "An error occurred while loading", e.getCause());
                    postResult(null);
                } catch (CancellationException e) {
                    if (!taskInvoked.get()) {
                        postResult(null);
                    }
                }
            }
        };
    }

    /** On the main thread, with what the load returned. */
    public void onPostExecute(Object result) {
    }

    /** On the main thread, instead of onPostExecute, when the load was cancelled or failed. */
    public void onCancelled(Object result) {
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    private void postResult(Object result) {
        handler.obtainMessage(1, new LoadResult(this, result)).sendToTarget();
    }

    public final void finish(Object result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = TaskStatus.FINISHED;
    }
}
