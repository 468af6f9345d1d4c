/*
 * Click handler for the rows of a trip detail card, one kind per row. Most kinds flip their row's
 * selected state and set that value as the visibility of the matching map markers. Kind 0 applies
 * the same value to the route lines. Kind 2 stops the route highlighter, or asks it to start by
 * posting its refresh task with a deferred action queued.
 */
package app.ui3;

import android.view.View;

import app.ui4.RouteHighlighter;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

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
				// speed route lines.
				if (views.expenseList.isEmpty()) {
					break;
				}
				// The row's selected state is the only record of whether the markers are shown.
				// For example, an unselected row becomes selected and its markers become visible.
				boolean selected0 = !views.rowFour.isSelected();
				views.rowFour.setSelected(selected0);
				for (Marker overlay : (ArrayList<Marker>) views.expenseList) {
					overlay.setVisible(selected0);
				}
				// The speed route lines follow the same on/off value as the speed markers.
				for (Polyline line : (ArrayList<Polyline>) views.routeList) {
					line.setVisible(selected0);
				}
				break;
			case 1:
				if (views.noteList.isEmpty()) {
					break;
				}
				boolean selected1 = !views.rowThree.isSelected();
				views.rowThree.setSelected(selected1);
				for (Marker overlay : (ArrayList<Marker>) views.noteList) {
					overlay.setVisible(selected1);
				}
				break;
			case 2:
				// Without a highlighter the click does nothing.
				if (views.pricing != null) {
					RouteHighlighter h = this.views.pricing;
					if (h.isRunning()) {
						// Stopping leaves the close button's selected state unchanged.
						h.stopPending();
						break;
					} else {
						// The button is marked selected before any check on readiness, so it is
						// set even when the highlighter is not ready and nothing is posted.
						views.closeButton.setSelected(true);
						DeferredAction task = new DeferredAction(10, this);
						if (h.ready && !h.isRunning()) {
							synchronized (h) {
								// The pending flag is set under the highlighter's own lock. The
								// task is assigned before the refresh is posted, so the refresh
								// finds it.
								h.pending = true;
							}
							h.pendingTask = task;
							h.handler.post(h.refreshTask);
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
				for (Marker overlay : (ArrayList<Marker>) views.photoList) {
					overlay.setVisible(selected3);
				}
				break;
			case 4:
				if (views.phoneList.isEmpty()) {
					break;
				}
				boolean selected4 = !views.rowFive.isSelected();
				views.rowFive.setSelected(selected4);
				for (Marker overlay : (ArrayList<Marker>) views.phoneList) {
					overlay.setVisible(selected4);
				}
				break;
			// Besides kind 5, every value not listed above lands here.
			default:
				if (views.stopsList.isEmpty()) {
					break;
				}
				boolean selected5 = !views.rowOne.isSelected();
				views.rowOne.setSelected(selected5);
				for (Marker overlay : (ArrayList<Marker>) views.stopsList) {
					overlay.setVisible(selected5);
				}
				break;
		}
	}
}
