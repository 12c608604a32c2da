package pashto.poetry.shayeri.style;

import java.util.List;

/**
 * A font style: its number, whether every device shows it ("no" when not), and the glyph lists
 * for small and capital letters (or digits), in alphabet order.
 */
public class StyleItem {
    private String id;
    private String no;
    /**
     * Stored data uses this same spelling as its key, so renaming the field or its accessors stops
     * it from mapping.
     */
    private String suppoerted;
    /**
     * Indexed by position. Letter 'a' maps to index 0 and 'z' to 25, and digit d maps to index d:
     * with glyphs s0..s9, "1" becomes s1.
     */
    private List<String> styleSmall;
    private List<String> stylesCapital;

    /**
     * Needed so reflection-based mappers can create the object before filling its fields.
     */
    public StyleItem() {
    }

    public String getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public List<String> getStyleSmall() {
        return styleSmall;
    }

    public List<String> getStylesCapital() {
        return stylesCapital;
    }

    public String getSuppoerted() {
        return suppoerted;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setStyleSmall(List<String> styleSmall) {
        this.styleSmall = styleSmall;
    }

    public void setStylesCapital(List<String> stylesCapital) {
        this.stylesCapital = stylesCapital;
    }

    public void setSuppoerted(String suppoerted) {
        this.suppoerted = suppoerted;
    }
}
