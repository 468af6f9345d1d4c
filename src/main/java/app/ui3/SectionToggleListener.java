package app.ui3;

import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import app.ipc.MapsBinder;
import app.maps.MapLine;
import app.maps.MapOverlay;
import app.maps.ipc.BinderWrapper;
import app.ui4.RouteHighlighter;

import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.ArrayList;

/**
 * One click handler per trip-detail row. Kind picks the overlay list that row toggles, and kind 2
 * drives the route highlighter instead.
 */
public final class SectionToggleListener implements View.OnClickListener {

	// --------------------------------------------------------------------------------------------
	// Listener class storage

	public SectionToggleListener(TripCardAdapter adapter, TripDetailViews views, int index) {
		this.kind = index;
		this.adapter = adapter;
		this.views = views;
	}

	public final TripCardAdapter adapter;
	public final TripDetailViews views;
	public final int kind;

	// --------------------------------------------------------------------------------------------
	// View.OnClickListener interface

	@Override
	public void onClick(View v) {

		switch(kind) {
			case 0:
				// With an empty list the row's selected state does not change, and neither do the
				// receipt lines.
				if (views.expenseList.isEmpty()) {
					break;
				}
				// The row's selected state drives visibility: the new value is the negation of the
				// current selection, applied to every overlay.
				boolean selected0 = !views.rowFour.isSelected();
				views.rowFour.setSelected(selected0);
				for (MapOverlay overlay : (ArrayList<MapOverlay>) views.expenseList) {
					overlay.setVisible(selected0);
				}
				// Receipt lines follow the same on/off value as the expense overlays.
				for (MapLine line : (ArrayList<MapLine>) views.receiptList) {
					// direct binder call to the line's map delegate
					try {
						MapsBinder binder = (BinderWrapper) line.delegate;
						Parcel parcel = binder.obtainData();
						// The boolean goes into the parcel as 1 or 0.
						parcel.writeInt(selected0 ? 1 : 0);
						binder.transact(parcel, 11);
					} catch (RemoteException e) {
						// A RemoteException is rethrown unchecked, so a failed transact propagates
						// out of onClick.
						throw new RuntimeRemoteException(e);
					}
				}
				break;
			case 1:
				if (views.noteList.isEmpty()) {
					break;
				}
				boolean selected1 = !views.rowThree.isSelected();
				views.rowThree.setSelected(selected1);
				for (MapOverlay overlay : (ArrayList<MapOverlay>) views.noteList) {
					overlay.setVisible(selected1);
				}
				break;
			case 2:
				if (views.pricing != null) {
					RouteHighlighter h = this.views.pricing;
					// A click while the highlighter is running stops it. Otherwise the close
					// button is marked selected and a start is attempted.
					if (h.isRunning()) {
						h.stopPending();
						break;
					} else {
						views.closeButton.setSelected(true);
						TripStartTask task = new TripStartTask(10, this);
						// Starts only when enabled. pending is set under the highlighter's lock,
						// and the listener is set before the runnable is posted.
						if (h.enabled && !h.isRunning()) {
							synchronized (h) {
								h.pending = true;
							}
							h.listener = task;
							h.handler.post(h.runnable);
						}
					}
				}
				break;
			case 3:
				if (views.photoList.isEmpty()) {
					break;
				}
				boolean selected3 = !views.rowTwo.isSelected();
				views.rowTwo.setSelected(selected3);
				for (MapOverlay overlay : (ArrayList<MapOverlay>) views.photoList) {
					overlay.setVisible(selected3);
				}
				break;
			case 4:
				if (views.routeList.isEmpty()) {
					break;
				}
				boolean selected4 = !views.rowFive.isSelected();
				views.rowFive.setSelected(selected4);
				for (MapOverlay overlay : (ArrayList<MapOverlay>) views.routeList) {
					overlay.setVisible(selected4);
				}
				break;
			// Kind 5 and any other unlisted kind toggle the stops row.
			default:
				if (views.stopsList.isEmpty()) {
					break;
				}
				boolean selected5 = !views.rowOne.isSelected();
				views.rowOne.setSelected(selected5);
				for (MapOverlay overlay : (ArrayList<MapOverlay>) views.stopsList) {
					overlay.setVisible(selected5);
				}
				break;
		}
	}
}
