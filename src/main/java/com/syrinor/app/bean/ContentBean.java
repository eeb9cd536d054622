/*
 * Plain holder for one tag's id, text and chosen state. select starts false and changes only
 * through setSelect.
 */
package com.syrinor.app.bean;

/**
 * A selectable tag: id, text and whether it is chosen.
 */
public class ContentBean {

    private String id;
    private String value;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
