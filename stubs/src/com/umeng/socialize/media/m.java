package com.umeng.socialize.media;

/** Stand-in for the umeng share library (not served by a registry): a web link to share, with title (b), description (a) and thumbnail (a). */
public class m {
    private String url;
    private String title;
    private String description;
    private UMImage thumb;

    public m(String url) {
        this.url = url;
    }

    public void b(String title) {
        this.title = title;
    }

    public void a(String description) {
        this.description = description;
    }

    public void a(UMImage thumb) {
        this.thumb = thumb;
    }
}
