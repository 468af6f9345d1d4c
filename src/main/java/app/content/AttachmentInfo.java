/*
 * Immutable record of one attachment's name, MIME type, URL and timestamp, each fixed once by the
 * constructor.
 */
package app.content;

public final class AttachmentInfo {
	
	public AttachmentInfo(String _name, String _mimeType, long _timestamp, String _url)
	{
		this.name = _name;
		this.mimeType = _mimeType;
		this.url = _url;
		this.timestamp = _timestamp;
	}
	
	public final String name;
	public final String mimeType;	
	public final String url;
	public final long timestamp;

}
