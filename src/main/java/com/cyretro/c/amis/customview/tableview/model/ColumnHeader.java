/*
 * A column header cell: a Cell whose data must be a String or null.
 */
package com.cyretro.c.amis.customview.tableview.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ColumnHeader extends Cell {
  public ColumnHeader(@NonNull String id,@Nullable String data) {
    super(id, data);
  }
}
