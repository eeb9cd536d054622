// Stand-in for the Umeng social SDK's web page (com.umeng.socialize.media.UMWeb). The Umeng share
// SDK is not served. A web page to share: URL, title, description, thumbnail.
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** The text handed to the share target: title, description, URL and thumbnail URL, one a line. */
    public String toShareText() {
        StringBuilder sb = new StringBuilder();
        if (title != null && !title.isEmpty()) sb.append(title).append('\n');
        if (description != null && !description.isEmpty()) sb.append(description).append('\n');
        sb.append(url);
        if (thumb != null && thumb.getUrl() != null && !thumb.getUrl().isEmpty()) sb.append('\n').append(thumb.getUrl());
        return sb.toString();
    }

    public String getTitle() {
        return title;
    }
}
