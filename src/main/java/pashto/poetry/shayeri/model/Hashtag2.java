package pashto.poetry.shayeri.model;

public class Hashtag2 {
    private String hashtag;
    private String key;

    public Hashtag2() {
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

    /**
     * key stays null until setKey is called.
     */
    public Hashtag2(String hashtag) {
        this.hashtag = hashtag;
    }
}
