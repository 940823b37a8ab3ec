/*
 * Holds one selectable option with an id, title, optional description, an int resource and a
 * selected flag. The four constructors each set a different subset, and whatever a constructor
 * skips keeps the Java default: null for description, 0 for resource, false for selected.
 */
package com.jalrolix.keeng.model;

public class OptionMoviesPlayerObject {
    int id;
    String title;
    String description;
    boolean selected;
    int resource;

    public OptionMoviesPlayerObject(int id, String title, String description, int resource) {
        this.title = title;
        this.id = id;
        this.resource = resource;
        this.description = description;
    }

    /**
     * Leaves description null and resource 0.
     */
    public OptionMoviesPlayerObject(int id, String title) {
        this.title = title;
        this.id = id;
    }

    public OptionMoviesPlayerObject(int id, String title, int resource) {
        this.title = title;
        this.id = id;
        this.resource = resource;
    }

    /**
     * Only constructor that sets selected; options built by the other three start unselected until
     * setSelected(true) is called.
     */
    public OptionMoviesPlayerObject(int id, String title, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getResource() {
        return resource;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
