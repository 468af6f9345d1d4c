package com.mivaren.internal.util;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.mivaren.apis.util.TLDiag;

public final class GooglePlayServiceVerifier
{
	private static final String LOG_AREA = "GooglePlayServiceVerifier";

	public static int Verify(Context context)
	{
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		// Any nonzero status is logged and reported as the single code 1003.
		if (status != 0)
		{
			TLDiag.e(LOG_AREA, "Google play status is " + status);
			return 1003;
		}
		return 0;
	}
}
