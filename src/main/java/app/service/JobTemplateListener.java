/*
 * Wraps each TLJobTemplate of a paginated result in a BWJobTemplate and hands the list to
 * TripListCallback.onTrips; failures send the message to onError2. Every branch of the mode
 * switches leads to the same calls, and the page numbers are ignored. The early return in
 * handleResult is the only step that depends on mode: mode 0 with no callback skips conversion,
 * while other modes build the list and drop it in deliverJobTemplates.
 */
package app.service;

import com.talvolia.datamodel.BWJobTemplate;
import com.mivaren.apis.listeners.TLQueryListenerPaginated;
import com.mivaren.apis.objects.TLJobTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JobTemplateListener implements TLQueryListenerPaginated {
	public final int mode;
	public final TripListCallback callback;

	public JobTemplateListener(TripListCallback callback2, int i) {
		this.mode = i;
		this.callback = callback2;
	}

	@Override
	public final void Result(int i, int i2, int i3, Object object) {
		switch (this.mode) {
			case 0:
				handleResult(i, i2, i3, (ArrayList) object);
				break;
			default:
				handleResult(i, i2, i3, (ArrayList) object);
				break;
		}
	}

	public final void handleResult(int i, int i2, int i3, ArrayList jobTemplates) {
		// mode 0 does not convert the templates when nobody listens
		if (this.mode == 0 && callback == null) {
			return;
		}
		ArrayList arrayList = new ArrayList();
		Iterator iteratorRawJobType = jobTemplates.iterator();
		while (iteratorRawJobType.hasNext()) {
			// The cast throws ClassCastException for any element that is not a TLJobTemplate; an
			// empty page still delivers an empty list.
			BWJobTemplate bWJobType = new BWJobTemplate((TLJobTemplate)iteratorRawJobType.next());
			arrayList.add(bWJobType);
		}
        switch (this.mode) {
            case 1 :
                deliverJobTemplates(arrayList);
                break;
            case 0 :
            default :
                deliverJobTemplates(arrayList);
                break;
        }
	}

	@Override
	public final void OnFail(int i, String str) {
		if (callback == null) {
			return;
		}
		switch (this.mode) {
			default:
				callback.onError2(str);
				break;
			case 0:
				callback.onError2(str);
				break;
		}
	}

    private void deliverJobTemplates(final ArrayList bwJobTemplates) {
        if (callback != null) {
			switch (mode) {
				case (1) :
				default :
					callback.onTrips(bwJobTemplates);
					break;
				case (0) :
					callback.onTrips(bwJobTemplates);
					break;
            }
        }
    }
}
