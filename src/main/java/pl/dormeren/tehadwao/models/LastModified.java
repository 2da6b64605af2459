/*
 * Holds one mutable timestamp as a long, which stays zero until setLastModifiedTime is called.
 */
package pl.dormeren.tehadwao.models;

public class LastModified {

    private long lastModifiedTime;

    public LastModified() {
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
