/*
 * Forwards the success or error results of a fleet operation to FleetsActivity through
 * runOnUiThreadIfResumed. mode 0 and every other mode post different runnable kinds (12 or 13 for
 * success, 13 or 14 for error), and the error text is passed along unchanged.
 */
package app.ui;

import androidx.activity.e_2;
import androidx.appcompat.widget.j_2;

import app.service.ActionCallback;

import com.talvolia.activities.FleetsActivity;

public final class FleetsCallback implements ActionCallback
{
	final public int mode;
	final public FleetsActivity activity;
	
	public FleetsCallback(FleetsActivity activity, int mode)
	{
		this.mode = mode;
		
		this.activity = activity;
	}
	
	@Override
	public void onSuccess()
	{
		switch(mode)
		{
			case 0 -> activity.runOnUiThreadIfResumed(new e_2(12, this));
			default -> activity.runOnUiThreadIfResumed(new e_2(13, this));
		}
	}
	
	@Override
	public void onError2(String string)
	{
		switch(mode)
		{
			case 0 -> activity.runOnUiThreadIfResumed(new j_2(13, this, string));
			default -> activity.runOnUiThreadIfResumed(new j_2(14, this, string));
		}
		
	}
}
