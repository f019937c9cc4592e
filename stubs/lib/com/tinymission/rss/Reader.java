/*
 * Stand-in for the tinymission RSS reader library (not served by any registry here): fetches a
 * URL and reads the RSS 2.0 items of the answer.
 */
package com.tinymission.rss;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Reader {
    private final String url;

    public Reader(String url) {
        this.url = url;
    }

    /** The feed, or null when it cannot be fetched or read. */
    public Feed fetchFeed() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            Document doc;
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
            Feed feed = new Feed();
            NodeList items = doc.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                NodeList titles = ((Element) items.item(i)).getElementsByTagName("title");
                feed.addItem(new Item(titles.getLength() > 0 ? titles.item(0).getTextContent() : ""));
            }
            return feed;
        } catch (Exception e) {
            return null;
        }
    }
}
