/*
 * Holds one list entry's id, type, title and creation date as Strings, plus an appkey that no
 * constructor sets.
 */
package com.kk.library.model;

public class KKDataNews {
    public KKDataNews(Object id, Object type, Object title, Object createdate) {
        super();
    }

    /**
     * Picked over the Object overload whenever every argument's static type is String, literal
     * nulls included, because it is more specific.
     */
    public KKDataNews(String id, String type, String title, String createdate) {
        super();
        this.id = id;
        this.type = type;
        this.title = title;
        this.createdate = createdate;
    }

    public String id;
    public String type;
    public String title;
    public String createdate;


    public String getCreatedate() {
        return createdate;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String appkey;

}
