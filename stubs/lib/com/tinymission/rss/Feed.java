/*
 * Stand-in for the tinymission RSS library's feed: the items of one channel.
 */
package com.tinymission.rss;

import java.util.ArrayList;
import java.util.List;

public class Feed {
    private final List<Item> items = new ArrayList<Item>();

    void addItem(Item item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public Item getItem(int index) {
        return items.get(index);
    }
}
