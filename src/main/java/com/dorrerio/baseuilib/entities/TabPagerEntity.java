package com.dorrerio.baseuilib.entities;

/**
 * One tab of a BaseTabActivity; the tab strip shows its title.
 */
public abstract class TabPagerEntity {

    public abstract String getTitle();
}
