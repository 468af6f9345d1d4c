package com.mivaren.internal.util;

import android.content.Context;

import com.mivaren.apis.util.TLDiag;

import g4.d_2;

public final class GooglePlayServiceVerifier
{
	private static final String LOG_AREA = "GooglePlayServiceVerifier";

	public static int Verify(Context context)
	{
		int status = d_2.d.d(context);
		// Any nonzero status from d_2.d.d is logged and reported as the single code 1003.
		if (status != 0)
		{
			TLDiag.e(LOG_AREA, "Google play status is " + status);
			return 1003;
		}
		return 0;
	}
}
