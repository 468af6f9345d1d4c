/*
 * Delivers linked jobs keyed by id, or an error message.
 */
package app.service;

import android.util.LongSparseArray;

import com.talvolia.datamodel.BWJob;

public interface JobMapCallback {

    void onJobMap(LongSparseArray<BWJob> linkedJobs);

    void onError2(String error);
}
