/*
 * Contract for a card source that reports its card count, its base elevation and each CardView by
 * position.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.gift;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

  int MAX_ELEVATION_FACTOR = 8;

  int getCount();

  float getBaseElevation();

  CardView getCardViewAt(int position);
}
