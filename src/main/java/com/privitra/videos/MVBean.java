package com.privitra.videos;

/**
 * One media-store row shown in a list: its _ID and its file path.
 */
public class MVBean {
    /**
     * The fields are public, so the setters are optional. Both store the value as given.
     */
    public String id;
    public String sdcardPath;
    public boolean isSeleted;

    public void setId(String id) {
        this.id = id;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }
}
