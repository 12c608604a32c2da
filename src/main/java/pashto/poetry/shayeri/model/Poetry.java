/*
 * Holds one poetry entry: text, image, category name and id, and its own id. The two-argument
 * constructor sets only the text and the image, so the other three fields stay null until their
 * setters run.
 */
package pashto.poetry.shayeri.model;

public class Poetry {
    private String id;
    private String poetry_text;
    private String poetry_image;
    private String cat_name;
    private String cat_id;

    public Poetry() {
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getId() {
        return id;
    }

    public String getPoetry_image() {
        return poetry_image;
    }

    public String getPoetry_text() {
        return poetry_text;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoetry_image(String poetry_image) {
        this.poetry_image = poetry_image;
    }

    public void setPoetry_text(String poetry_text) {
        this.poetry_text = poetry_text;
    }

    public Poetry(String poetry_text, String poetry_image) {
        this.poetry_text = poetry_text;
        this.poetry_image = poetry_image;
    }
}
