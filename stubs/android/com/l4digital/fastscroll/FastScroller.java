package com.l4digital.fastscroll;

/**
 * Stand-in for the FastScroll library's scroller. Only its SectionIndexer is used: the app's list
 * adapters implement it to name the section of a row (e.g. the first letter of a name). The
 * stand-in list draws no section bubble, so nothing here asks for it.
 */
public class FastScroller {

    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
