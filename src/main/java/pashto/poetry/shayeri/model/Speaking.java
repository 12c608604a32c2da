package pashto.poetry.shayeri.model;

/**
 * A best-speaking entry stored under db_best_speakings.
 */
public class Speaking {
    /**
     * There is no all-fields constructor. Every field, id included, stays null until its setter
     * runs or a mapper fills it.
     */
    private String id;
    private String title;
    private String icon;
    private String text;
    private String writer;
    private String publisher;

    /**
     * Needed so reflection-based mappers can create the object before filling its fields.
     */
    public Speaking() {
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getWriter() {
        return writer;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }
}
