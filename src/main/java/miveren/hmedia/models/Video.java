/*
 * Plain holder pairing a video's display name with its link.
 */
package miveren.hmedia.models;

public class Video {
    public String name;
    public String link;

    public Video(String name, String link) {
        this.name = name;
        this.link = link;
    }
}
