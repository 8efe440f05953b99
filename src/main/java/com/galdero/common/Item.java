/*
 * Lets each list entry report, through isSection, whether it is a section.
 */
package com.galdero.common;

public interface Item {
    public boolean isSection();
}
