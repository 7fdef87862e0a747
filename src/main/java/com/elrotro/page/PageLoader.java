package com.elrotro.page;

/**
 * The pages of a page book. (Plain until issue 4.)
 */
public class PageLoader {
    private final String[] pages;
    private final int startIndex;

    public PageLoader(String[] pages, int startIndex) {
        this.pages = pages;
        this.startIndex = startIndex;
    }

    public void load(int index) {
    }

    public int getStartIndex() {
        return startIndex;
    }
}
