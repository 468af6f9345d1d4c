package app.work;

import android.util.LongSparseArray;

import com.talvolia.datamodel.BWPersonalInfo;

import java.util.ArrayList;
import java.util.Map;

import app.content.DialogStore;
import app.ui3.ProfileRecord;
import app.ui3.ResultDispatcher2;
import app.ui3.SelectHumanIdentitiesFragment;

/**
 * Shows one page of the people picker's search (DialogStore.onJobMap, on the UI thread): each found
 * record gets its personal info, records already picked show as selected, and the page replaces
 * the rows, unless the search text has changed since the page was asked for.
 */
public final class JobMapTask implements Runnable {
    public final DialogStore store;
    /** The identities' private keys the personal infos were asked with, by identity id. */
    public final Map requests;
    public final LongSparseArray infos;
    public final ArrayList records;
    public final String query;

    public JobMapTask(DialogStore store, Map requests, LongSparseArray infos, ArrayList records, String query) {
        this.store = store;
        this.requests = requests;
        this.infos = infos;
        this.records = records;
        this.query = query;
    }

    @Override
    public final void run() {
        SelectHumanIdentitiesFragment fragment = (SelectHumanIdentitiesFragment) ((ResultDispatcher2) store.getFallbackParsers()).target;
        if (fragment.getView() == null) {
            return;
        }
        // An answer to an older search is dropped; the newer one is on its way.
        if (!query.equals(fragment.searchEdit.getText().toString().trim())) {
            return;
        }
        for (ProfileRecord record : (ArrayList<ProfileRecord>) records) {
            int id = record.identity.getId();
            record.personalInfo = (BWPersonalInfo) infos.get(id);
            // The picked records (chips) and the user's own record take the names found here.
            for (ProfileRecord picked : (ArrayList<ProfileRecord>) fragment.selectedItems) {
                if (picked.identity.getId() == id) {
                    record.selected = true;
                    if (picked.personalInfo == null) {
                        picked.personalInfo = record.personalInfo;
                    }
                }
            }
            if (fragment.customerIdentity != null && fragment.customerIdentity.identity.getId() == id
                    && fragment.customerIdentity.personalInfo == null) {
                fragment.customerIdentity.personalInfo = record.personalInfo;
            }
        }
        fragment.items = records;
        fragment.hideLoading();
        fragment.refreshList();
    }
}
