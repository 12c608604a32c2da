package pashto.poetry.shayeri.model;

/**
 * One part of a novel, stored under db_novel_parts/<novel id>.
 */
public class NovelPart {
    /**
     * The novel's id is not a field here. It is the parent path db_novel_parts/<novel id>, so a
     * part on its own cannot tell which novel it belongs to.
     */
    private String id;
    private String name;
    private String text;

    /**
     * Needed so reflection-based mappers can create the object before filling its fields.
     */
    public NovelPart() {
    }

    /**
     * Leaves id null until setId is called.
     */
    public NovelPart(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }
}
