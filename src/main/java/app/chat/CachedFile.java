package app.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the attachment cache: the key (a media or message sid, also the name of its
 * folder), the file name, its size and the last access time. Stored as JSON in the cache's
 * preferences under the key.
 */
public final class CachedFile {
    public final String cacheName;
    public final String fileName;
    public final long size;
    public long accessedAt;

    public CachedFile(String cacheName, String fileName, long size, long accessedAt) {
        this.cacheName = cacheName;
        this.fileName = fileName;
        this.size = size;
        this.accessedAt = accessedAt;
    }

    /**
     * Reads an entry in the form toJson writes; null when the text is not such an entry.
     */
    public static CachedFile fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new CachedFile(object.getString("hey"), object.optString("name", object.getString("hey")),
                    object.optLong("size", 0L), object.optLong("access", 0L));
        } catch (JSONException e) {
            return null;
        }
    }

    public final String toJson() {
        try {
            return new JSONObject()
                    .put("hey", cacheName)
                    .put("name", fileName)
                    .put("size", size)
                    .put("access", accessedAt)
                    .toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
