/*
 * Runs one of two background jobs, chosen by the constructor through state. With a FleetsActivity
 * (state 0), it reads the fleet list from the database off the main thread, then dismisses the
 * activity's progress dialog and posts the list back through runOnUiThreadIfResumed. With a
 * BackgroundTask (state 1), it calls that task's execute on the worker thread and returns null.
 */
package app.ui;

import android.os.AsyncTask;

import androidx.appcompat.widget.j_2;

import com.talvolia.activities.FleetsActivity;

import java.util.List;

import app.service.DatabaseService;
import app.service.LocalDataTask;
import app.service.ServiceFactory;

import app.ui4.BackgroundTask;

final public class FleetLoaderTask extends AsyncTask
{
	final public Object target;
	/**
	 * Defaults to 1 for the BackgroundTask constructor; both FleetsActivity constructors set it to
	 * 0.
	 */
	public int state = 1;
	
	public FleetLoaderTask(BackgroundTask target1)
	{
		target = target1;
	}
	
	public FleetLoaderTask(FleetsActivity fleetsActivity)
	{
		target = fleetsActivity;
		state = 0;
	}
	
	/**
	 * The int argument is not read; this constructor behaves exactly like the one-argument
	 * FleetsActivity form.
	 */
	public FleetLoaderTask(FleetsActivity fleetsActivity, int unused)
	{
		this(fleetsActivity);
	}
	
	@Override
	public Object doInBackground(Object[] objects)
	{
		switch(state)
		{
			case 0: {
				// In state 0 the execute arguments must be a ServiceFactory array whose first
				// element supplies service 15 as a DatabaseService.
				DatabaseService database = (DatabaseService)((ServiceFactory[])objects)[0].getService(15);
				// The read runs as LocalDataTask kind 8 inside DatabaseService.readTransaction,
				// and its result is returned as the fleet list.
				return (List)DatabaseService.readTransaction(new LocalDataTask(database, 8));
			}
			default: {
				Void[] voidArr = (Void[]) objects;
				((BackgroundTask)target).execute();
				return null;
			}
		}
	}
	
	@Override
	public void onPostExecute(Object obj)
	{
		switch(state)
		{
			case 0: {
				List fleets = (List)obj;
				FleetsActivity activity = (FleetsActivity)target;
				
				// hide progress dialog
				activity.dismissProgressDialog();
				
				// The progress dialog is dismissed before the list is posted, so it closes even
				// when the activity is not resumed.
				activity.runOnUiThreadIfResumed(new j_2(15, this, fleets));
				break;
			}
			default: {
				super.onPostExecute(obj);
				break;
			}
		}
	}
}
