/*
 * Installs itself as the default uncaught-exception handler and keeps the handler that was in
 * place when it was built. On a crash it logs the throwable, then starts a new thread. That thread
 * schedules a one-minute one-time restart through RestartWorker and passes the crashed thread and
 * throwable to the previous handler. run() does the same with the thread and throwable saved by
 * the latest uncaughtException call.
 */
package com.mivaren.internal.rescue;

import android.content.Context;

import com.mivaren.apis.util.TLDiag;

import java.util.Arrays;

public final class UncaughtExceptionHndlr implements Thread.UncaughtExceptionHandler, Runnable {

	private static final String LOG_AREA = "UncaughtExceptionHndlr";
	private Context svcContext;
	private Thread.UncaughtExceptionHandler oldHandler = null;

	private Throwable exception;
	private Thread exceptionThread;

	public UncaughtExceptionHndlr(Context svcContext) {
		this.svcContext = svcContext;
		// Captured at construction, so the handler chained to is whichever default was set before
		// Set was called.
		oldHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static void Set(Context svcContext) {
		try {
			Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHndlr(svcContext));
		} catch(Exception e) {
			// A failure to install is only logged, and the previous default handler stays in
			// place.
			TLDiag.e(LOG_AREA, "Failed to set exception handler" + StackTrace(e));
		}
	}

	@Override
	public void run() {
		handle(exceptionThread, exception);
	}

	private void handle(Thread exceptionThread, Throwable exception) {

		// Schedule a restart before handing over to the previous handler
		RestartWorker.scheduleRestart(svcContext, RestartWorker.ONE_MINUTE);

		TLDiag.w(LOG_AREA, "Scheduled heatbeat, calling old handler.");
		oldHandler.uncaughtException(exceptionThread, exception);
		TLDiag.w(LOG_AREA, "Finished with old handle");
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		TLDiag.e(LOG_AREA, "Uncaught exception", e);
		// Saved so that run() can repeat the handling for the latest crash.
		exception = e;
		exceptionThread = t;
		final Thread crashedThread = t;
		final Throwable crash = e;
		Thread newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				handle(crashedThread, crash);
			}
		});
		newThread.start();
	}

	private static String StackTrace(Throwable e) {
		return Arrays.toString(e.getStackTrace());
	}
}
