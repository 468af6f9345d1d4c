/*
 * Holds the raw JSON text of a file event's files array, which parseFile copies out of the event's
 * data object unparsed.
 */
package app.content;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileInfo {

    public String filesJson;

    public static FileInfo parseFile(JSONObject json) throws JSONException {
        String eventType = json.getString("type");
        if ("file".equals(eventType)) {
            JSONObject data = json.getJSONObject("data");
            JSONArray files = data.getJSONArray("files");
            return new FileInfo(files.toString());
        }
        // Any type other than file is rejected with a JSONException, the same exception org.json
        // raises for a missing type, data or files key.
        throw new JSONException("Not found");
    }

    public FileInfo()
    {

    }

    public FileInfo(String _filesJson)
    {
        filesJson = _filesJson;
    }

}
