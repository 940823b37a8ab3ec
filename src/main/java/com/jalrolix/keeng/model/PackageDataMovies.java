/*
 * Groups a titled list of PackageDataMovie entries, creating the list on first read so its getter
 * never returns null.
 */
package com.jalrolix.keeng.model;

import java.util.ArrayList;

public class PackageDataMovies {
    String title;
    ArrayList<PackageDataMovie> arrPackDataMovie;

    /**
     * A new empty list is stored in the field before being returned, so items a caller adds stay
     * in this object; after setArrPackDataMovie(null) the next call creates a fresh one.
     */
    public ArrayList<PackageDataMovie> getArrPackDataMovie() {
        if (arrPackDataMovie == null)
            arrPackDataMovie = new ArrayList<>();
        return arrPackDataMovie;
    }

    public String getTitle() {
        return title;
    }

    public void setArrPackDataMovie(ArrayList<PackageDataMovie> arrPackDataMovie) {
        this.arrPackDataMovie = arrPackDataMovie;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
