package app.ui;

/*
 * Lines moved verbatim out of MultiCallback.java: its address role (AddressCallback.setAddress)
 * names app.journey.ui.AddressHandler, a class that exists nowhere in the project, and nothing
 * hands a MultiCallback to an address lookup (DialogUtils.reverseGeocode's callers pass
 * AddressUpdateListener / DispatchTask 9). This file stays out of the build.
 */
import app.journey.ui.AddressHandler;

final class MultiCallbackLibraryRoles {
	public final void setAddress(String s)
	{
		((AddressHandler) target).fragment.address = s;
	}
}
