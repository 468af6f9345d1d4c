package adapters;

import com.talvolia.datamodel.JourneyAddress;

/**
 * Hears a tap on a row of the address search results (SearchResultsAdapter).
 */
public interface AdapterCallback {
    void onItemClick(JourneyAddress address);
}
