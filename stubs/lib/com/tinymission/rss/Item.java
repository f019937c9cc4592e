/*
 * Stand-in for the tinymission RSS library's item: its title.
 */
package com.tinymission.rss;

public class Item {
    private final String title;

    Item(String title) {
        this.title = title;
    }

    /** The title without markup and surrounding blanks. */
    public String getCleanTitle() {
        return title.replaceAll("<[^>]*>", "").trim();
    }
}
