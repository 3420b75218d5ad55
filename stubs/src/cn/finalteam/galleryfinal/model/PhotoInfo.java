package cn.finalteam.galleryfinal.model;

/** Stand-in for the GalleryFinal library (not served by a registry): one chosen photo; c() is its file path. */
public class PhotoInfo {
    private String path;

    public PhotoInfo(String path) {
        this.path = path;
    }

    public String c() {
        return path;
    }
}
