/*
 * Maps integer font style keys 0 to 2 to the names Regular, Bold and Italic.
 */
package com.garralin.vision.enmus;

public enum FontStyle {
    Regular(0, "Regular"),
    Bold(1, "Bold"),
    Italic(2, "Italic");

    private final int key;
    private final String Name;

    FontStyle(int key, String name) {
        this.key = key;
        Name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return Name;
    }

    /**
     * Searches the constants in order for the key. Any key outside 0 to 2 returns null, so callers
     * must handle a missing name.
     */
    public static String getFontStyleNameByKey(int key) {
        for (FontStyle style : FontStyle.values()) {
            if (style.getKey() == key) {
                return style.getName();
            }
        }
        return null;
    }
}
