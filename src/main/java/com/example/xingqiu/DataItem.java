/*
 * Holds one text string, set once in the constructor and read back unchanged.
 */
package com.example.xingqiu;

public class DataItem {
    private final String content;

    public DataItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
