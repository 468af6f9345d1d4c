/*
 * Holds a notification's channel id, title, text and small icon resource id, and turns them into
 * and back from a flat JSON object keyed by the KEY_ constants. serialize writes the four keys and
 * deserialize reads the same four back, so any change to a key must apply to both.
 */
package com.mivaren.apis.objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This internal class serves as a data structure for sending notification information.
 */
public class TLNotificationInfo {
	private static final String KEY_CHANNEL_ID = "KEY_CHANNEL_ID";
	private static final String KEY_SMALL_ICON_RES_ID = "KEY_SMALL_ICON_RES_ID";
	private static final String KEY_TEXT = "KEY_TEXT";
	private static final String KEY_TITLE = "KEY_TITLE";
	private final String channelId;
	private final int smallIconResId;
	private final String text;
	private final String title;

	public TLNotificationInfo(String channelId, String title, String text, int smallIconResId) {
		this.channelId = channelId;
		this.title = title;
		this.text = text;
		this.smallIconResId = smallIconResId;
	}

	/**
	 * Returns null instead of throwing when the text is not valid JSON or any of the four keys is
	 * missing or has the wrong type.
	 */
	public static TLNotificationInfo deserialize(String serialized) {
		try {
			JSONObject serializedObj = new JSONObject(serialized);
			String channelId = serializedObj.getString(KEY_CHANNEL_ID);
			String title = serializedObj.getString(KEY_TITLE);
			String text = serializedObj.getString(KEY_TEXT);
			int smallIconResId = serializedObj.getInt(KEY_SMALL_ICON_RES_ID);
			return new TLNotificationInfo(channelId,title,text,smallIconResId);

		} catch (JSONException exc) {
			// Do nothing
		}
		return null;
	}

	/**
	 * Compares through the getters, so a null field and an empty string count as the same value.
	 */
	public boolean equals(TLNotificationInfo notificationInfo) {
		return notificationInfo != null &&
				this.getChannelId().equals(notificationInfo.getChannelId()) &&
				this.getTitle().equals(notificationInfo.getTitle()) &&
				this.getText().equals(notificationInfo.getText()) &&
				this.getSmallIconResId() == notificationInfo.getSmallIconResId();
	}

	public String serialize() {
		JSONObject obj = new JSONObject();
		try {
			obj.put(KEY_CHANNEL_ID, this.channelId)
				.put(KEY_TITLE, this.title)
				.put(KEY_TEXT, this.text)
				.put(KEY_SMALL_ICON_RES_ID, this.smallIconResId);

			return obj.toString();

		} catch (JSONException exc) {
			// Do nothing
		}
		// Reached only when a put throws JSONException, so callers get an empty string instead of
		// JSON.
		return "";
	}

	public String getChannelId() {
		// Mapping null to an empty string lets equals call equals on each getter's result without
		// a null check.
		return (channelId == null) ? "" : channelId;
	}

	public int getSmallIconResId() {
		return smallIconResId;
	}

	public String getText() {
		return (text == null) ? "" : text;
	}

	public String getTitle() {
		return (title == null) ? "" : title;
	}
}
