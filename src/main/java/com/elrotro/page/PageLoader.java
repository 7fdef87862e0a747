/*
 * Holds a book's page image paths and start page. load queues pages into Resource lazily, two at a
 * time, and remembers which ones it has queued so each goes in only once.
 */
package com.elrotro.page;

import cn.mirato.utils.Resource;

/**
 * The pages of a page book: their image paths and the page it opens at. A chapter of pages loads
 * them one turn ahead instead of loading a chapter dir: load(i) queues page i and the next one in
 * Resource.
 */
public class PageLoader {
    private final String[] pages;
    private final int startIndex;
    /** Pages already queued; each is queued once, so the chapter's removeDir frees it. */
    private final boolean[] queued;

    public PageLoader(String[] pages, int startIndex) {
        this.pages = pages;
        this.startIndex = startIndex;
        queued = new boolean[pages.length];
    }

    /** Queues page index and the one after it, where they exist and were not queued before. */
    public void load(int index) {
        // With 5 pages, load(3) queues pages 3 and 4, and load(4) queues only 4. The bound on
        // pages.length stops the look-ahead at the last page.
        for (int i = index; i <= index + 1 && i < pages.length; i++) {
            if (!queued[i]) {
                queued[i] = true;
                Resource.getResource().addAll(pages[i]);
            }
        }
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getPage(int index) {
        return pages[index];
    }

    public int getSize() {
        return pages.length;
    }
}
