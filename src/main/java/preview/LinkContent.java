package preview;

/**
 * What a link preview shows of a page: its address, title, description and image address.
 */
public final class LinkContent {
    public String url;
    public String title;
    public String description;
    public String imageUrl;
}
