package pashto.poetry.shayeri.style;

/**
 * A text decoration: its number and its style, written as "start-end" around the text.
 */
public class DecorationItem {
    private String id;
    private String decorationNo;
    /**
     * The typed text takes the place of the separator. With separator "-", the style "[[-]]" and
     * the text "hi" give "[[hi]]".
     */
    private String decorationStyle;

    /**
     * Needed so reflection-based mappers can create the object before filling its fields.
     */
    public DecorationItem() {
    }

    public String getDecorationNo() {
        return decorationNo;
    }

    public String getDecorationStyle() {
        return decorationStyle;
    }

    public String getId() {
        return id;
    }

    public void setDecorationNo(String decorationNo) {
        this.decorationNo = decorationNo;
    }

    public void setDecorationStyle(String decorationStyle) {
        this.decorationStyle = decorationStyle;
    }

    public void setId(String id) {
        this.id = id;
    }
}
