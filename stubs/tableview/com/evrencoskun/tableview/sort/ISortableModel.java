// Stand-in for TableView's ISortableModel: a cell that can be sorted by its id and content.
package com.evrencoskun.tableview.sort;

public interface ISortableModel {
    String getId();

    Object getContent();
}
