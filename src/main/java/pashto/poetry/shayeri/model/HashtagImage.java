/*
 * Pairs a hashtag string with a key. Both constructors leave the key null, so it must be set
 * through setKey.
 */
package pashto.poetry.shayeri.model;

public class HashtagImage {
    private String hashtag;
    private String key;

    public HashtagImage() {
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getKey() {
        return key;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public HashtagImage(String hashtag) {
        this.hashtag = hashtag;
    }
}
