package parsing;

import app.content.RequestBuilder;

import preview.LinkContent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a page's preview (title, description, image) out of its HTML with the link loader's meta
 * tag reader. A page without a title tag value falls back to its title element, and one without a
 * description to its best block of text.
 */
public class ContentParser {
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public LinkContent parse(RequestBuilder loader, String url, String html, LinkContent content) {
        String page = RequestBuilder.normalizeWhitespace(html);
        HashMap meta = RequestBuilder.parseMetaTags(loader, page);
        content.url = url;
        content.title = (String) meta.get("title");
        if (content.title.isEmpty()) {
            Matcher matcher = TITLE.matcher(page);
            if (matcher.find()) {
                content.title = matcher.group(1).trim();
            }
        }
        content.description = (String) meta.get("description");
        if (content.description.isEmpty()) {
            content.description = RequestBuilder.extractBestText(loader, page);
        }
        String image = (String) meta.get("image");
        content.imageUrl = image.isEmpty() ? null : image;
        return content;
    }
}
