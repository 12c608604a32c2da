package pashto.poetry.shayeri.model;

/**
 * A novel record stored under db_novels; premium is 1 for a premium novel, else 0.
 */
public class Novel {
    /**
     * Reflection-based mappers take stored keys from getter and setter names, so renaming
     * getImage_link or any other accessor changes which stored key it reads and writes.
     */
    private String id;
    private String name;
    private String writer;
    private String publisher;
    private String image_link;
    /**
     * Held as an int, 1 or 0 as the class comment says, not as a boolean.
     */
    private int premium;

    /**
     * Needed so reflection-based mappers can create the object before filling its fields.
     */
    public Novel() {
    }

    /**
     * Leaves id null until setId is called.
     */
    public Novel(String name, String writer, String publisher, String image_link, int premium) {
        this.name = name;
        this.writer = writer;
        this.publisher = publisher;
        this.image_link = image_link;
        this.premium = premium;
    }

    public String getId() {
        return id;
    }

    public String getImage_link() {
        return image_link;
    }

    public String getName() {
        return name;
    }

    public int getPremium() {
        return premium;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getWriter() {
        return writer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }
}
