package com.umeng.socialize.media;

/** Stand-in for the umeng share library (not served by a registry): a web link to share, with title (b), description (a) and thumbnail (a); none of it is kept, as sending is not rebuilt. */
public class m {
    public m(String url) {
    }

    public void b(String title) {
    }

    public void a(String description) {
    }

    public void a(UMImage thumb) {
    }
}
