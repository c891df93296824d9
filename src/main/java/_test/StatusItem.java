/*
 * A plain serializable holder, so an item can travel in an Intent extra; the image flag starts as
 * false.
 */
package _test;

import java.io.Serializable;

/**
 * One status file: its name, its path, and whether it is an image (else a video).
 */
public class StatusItem implements Serializable {
    private String name;
    private String path;
    private Boolean image = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isImage() {
        return image;
    }

    /**
     * A null here makes isImage throw when it unboxes the value, so pass true or false.
     */
    public void setImage(Boolean image) {
        this.image = image;
    }
}
