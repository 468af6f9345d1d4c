package b1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The link a message carries (stored with the message as link_url / link_report): its address,
 * and whether it is a report link.
 */
public final class ActionParser {
    /** The link's address. */
    public final String action;
    public boolean report;

    public ActionParser(String url) {
        this.action = url;
    }

    public String getUrl() {
        return action;
    }

    /**
     * Only "link" events are accepted; others, or a missing data.url, throw. data.report is
     * optional.
     */
    public static ActionParser parseLink(JSONObject json) throws JSONException {
        String eventType = json.getString("type");
        if ("link".equals(eventType)) {
            JSONObject data = json.getJSONObject("data");
            ActionParser link = new ActionParser(data.getString("url"));
            link.report = data.optBoolean("report", false);
            return link;
        }
        throw new JSONException("Not found");
    }
}
