/*
 * Holds one category record with public fields and matching getters and setters. The no-argument
 * constructor leaves every field at its default, which is null for the strings and zero for
 * cat_copy and cat_no. The three-argument constructor sets only the name, icon and details.
 */
package pashto.poetry.shayeri.model;

public class Category {
    /**
     * Not set by either constructor; setId is the only way it is assigned here.
     */
    public String id;
    public int cat_copy;
    public String cat_details;
    public String cat_icon;
    public String cat_name;
    public int cat_no;
    /**
     * Spelled with three o's; the getter and setter use the same spelling, and code that refers to
     * this field must match it.
     */
    public String faceboook;
    public String telegram;
    public String whatsapp;
    public String youtube;


    public Category() {

    }

    public int getCat_copy() {
        return cat_copy;
    }

    public String getCat_details() {
        return cat_details;
    }

    public String getCat_icon() {
        return cat_icon;
    }

    public String getCat_name() {
        return cat_name;
    }

    public int getCat_no() {
        return cat_no;
    }

    public String getFaceboook() {
        return faceboook;
    }

    public String getId() {
        return id;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setCat_copy(int cat_copy) {
        this.cat_copy = cat_copy;
    }

    public void setCat_details(String cat_details) {
        this.cat_details = cat_details;
    }

    public void setCat_icon(String cat_icon) {
        this.cat_icon = cat_icon;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setCat_no(int cat_no) {
        this.cat_no = cat_no;
    }

    public void setFaceboook(String faceboook) {
        this.faceboook = faceboook;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    /**
     * Sets only name, icon and details, so id, the two ints and the four link fields keep their
     * defaults.
     */
    public Category(String cat_name, String cat_icon, String cat_details) {
        this.cat_name = cat_name;
        this.cat_icon = cat_icon;
        this.cat_details = cat_details;
    }
}
