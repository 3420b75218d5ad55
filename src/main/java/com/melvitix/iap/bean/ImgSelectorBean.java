/*
 * One entry of an image picker: a file path, an optional older path and a type, either TYPE_IMG
 * for a chosen image or TYPE_IMG_ADD for the trailing add entry that ImageSelectAdapter appends.
 * The one-string and two-string constructors set TYPE_IMG; the path-and-type constructor takes any
 * type. equals and hashCode key on path plus type, so collections treat two beans with the same
 * non-null path and type as one.
 */
package com.melvitix.iap.bean;

import java.io.Serializable;

public class ImgSelectorBean implements Serializable {
    public final static int TYPE_IMG = 1;//已经选的图片
    public final static int TYPE_IMG_ADD = 2;//最后添加的按钮

    private String imgPath;
    /**
     * Set only by the two-string constructor or its setter; equals and hashCode ignore it.
     */
    private String imgOldPath;
    private int type;

    public ImgSelectorBean(String imgPath) {
        this.imgPath = imgPath;
        this.type = TYPE_IMG;
    }

    public ImgSelectorBean(String imgPath, String imgOldPath) {
        this.imgPath = imgPath;
        this.imgOldPath = imgOldPath;
        this.type = TYPE_IMG;
    }

    public ImgSelectorBean(String imgPath, int type) {
        this.imgPath = imgPath;
        this.type = type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getType() {
        return type;
    }

    /**
     * Changing path or type on a bean held in a hash-based collection changes its hash, so remove
     * it before changing and re-add it afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getImgOldPath() {
        return imgOldPath;
    }

    public void setImgOldPath(String imgOldPath) {
        this.imgOldPath = imgOldPath;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImgSelectorBean) {
            // Equal when both paths are non-null and match and the types match; otherwise identity
            // is used, so a bean with a null path equals only itself.
            if (o != null && ((ImgSelectorBean) o).imgPath != null && imgPath != null && ((ImgSelectorBean) o).type == type && imgPath.equals(((ImgSelectorBean) o).imgPath)) {
                return true;
            }
            return super.equals(o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (imgPath != null) {
            // Hashes as 31 times the path hash plus type, so one path as TYPE_IMG and as
            // TYPE_IMG_ADD hashes one apart; a null path falls back to the identity hash, matching
            // the identity equality above.
            return 31 * imgPath.hashCode() + type;
        }
        return super.hashCode();
    }
}
