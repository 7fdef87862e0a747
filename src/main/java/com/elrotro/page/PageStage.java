package com.elrotro.page;

import cn.mirato.utils.BaseStage;

/**
 * Shows a page book. (Plain until issue 4.)
 */
public class PageStage extends BaseStage {

    public PageStage(String name, PageLoader loader) {
        super(name);
    }
}
