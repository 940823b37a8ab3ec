package com.jalrolix.keeng.control;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a background colour for a letter avatar from a key, such as a user name. The same key
 * always gives the same colour.
 */
public class AvatarColorGenerator {
    /**
     * A palette of saturated material colours that keep white letters readable.
     */
    public static final AvatarColorGenerator DEFAULT = new AvatarColorGenerator(Arrays.asList(
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5,
            0xFF039BE5, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFF4511E, 0xFF6D4C41,
            0xFF546E7A));

    private final List<Integer> colors;

    public AvatarColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * A null key gives the palette's first colour.
     */
    public int getColor(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        return colors.get(Math.abs(hash % colors.size()));
    }
}
