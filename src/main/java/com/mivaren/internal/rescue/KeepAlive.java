/*
 * Restarts the service in response to system broadcasts. Boot, quick power-on and
 * package-replacement actions pass afterBoot true to ContextService.Restart, and any other action
 * passes false. A package replacement also resets the SDK update status first.
 */
package com.mivaren.internal.rescue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaren.apis.util.TLDiag;
import com.mivaren.internal.ContextService;

/**
 * A BroadcastReceiver class for receiving
 * <ul>
 *     <li><em>ACTION_BOOT_COMPLETED</em> which is broadcast once, after the system has finished booting</li>
 *     <li><em>QUICKBOOT_POWERON</em></li>
 *     <li><em>MY_PACKAGE_REPLACED</em></li>
 * </ul>
 */
public final class KeepAlive extends BroadcastReceiver {

	private static final String LOG_AREA = "KeepAlive";

	@Override
	public void onReceive( Context context, Intent intent ) {

		String action = intent.getAction();
		// Intents without an action are ignored and no restart is attempted.
		if (action == null)
			return;

		TLDiag.d(LOG_AREA, "Attempting restart based on intent: " + intent + " with action: " + action );
		boolean afterBoot;
		switch (action) {
			case "android.intent.action.QUICKBOOT_POWERON":
			case Intent.ACTION_BOOT_COMPLETED:
				afterBoot = true;
				break;
			case Intent.ACTION_MY_PACKAGE_REPLACED:
				// The reset is done before the Restart call below.
				ContextService.resetSdkUpdateStatus( context );
				afterBoot = true;
				break;
			default:
				afterBoot = false;
				break;
		}

		ContextService.Restart( context, afterBoot, action );
	}
}
