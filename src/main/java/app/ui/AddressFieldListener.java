/*
 * Writes one text field of the address being edited, chosen by a fixed index, into both the
 * address model and the matching display row of AddAddressActivity.
 */
package app.ui;

import com.talvolia.activities.AddAddressActivity;

import app.ui4.StringResultCallback;

public final class AddressFieldListener implements StringResultCallback
{
	final public int index;
	final public AddAddressActivity activity;
	
	public AddressFieldListener(AddAddressActivity activity, int idx)
	{
		index = idx;
		this.activity = activity;
	}
	
	@Override
	public void onStringResult(String resultString)
	{
		int idx = index;
		AddAddressActivity addAddressActivity = activity;
		String string = resultString;
		
		switch(idx)
		{
			case 0:
				// Each case writes the model first and then the row, so the row always shows the
				// stored value.
				addAddressActivity.address.setLabel(string);
				addAddressActivity.labelItem.setValue(string);
				break;
			case 1:
				addAddressActivity.address.setLine1(string);
				addAddressActivity.line1Item.setValue(string);
				break;
			case 2:
				addAddressActivity.address.setLine2(string);
				addAddressActivity.line2Item.setValue(string);
				break;
			case 3:
				addAddressActivity.address.setPostalCode(string);
				addAddressActivity.postalCodeItem.setValue(string);
				break;
			case 4:
				addAddressActivity.address.setCity(string);
				addAddressActivity.cityItem.setValue(string);
				break;
			case 5:
				addAddressActivity.address.setState(string);
				addAddressActivity.stateItem.setValue(string);
				break;
			default:
				addAddressActivity.address.setCountryName(string);
				addAddressActivity.countryItem.setValue(string);
				break;
		}
	}
}
