// Stand-in for viethoa's RecyclerViewFastScroller: the app only implements its BubbleTextGetter interface.
package com.viethoa;

public class RecyclerViewFastScroller {
    public interface BubbleTextGetter {
        String getTextToShowInBubble(int position);
    }

    private RecyclerViewFastScroller() {
    }
}
