package pashto.poetry.shayeri.model;

/**
 * A hashtag group stored under hashtags: its name and cover image; key is the database key.
 */
public class Hashtag {
    private String hashtag;
    private String image;
    private String key;

    /**
     * Needed so reflection-based mappers can create the object before filling its fields.
     */
    public Hashtag() {
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
