// Stand-in for TableView's IFilterableModel: a cell that can be filtered by a keyword.
package com.evrencoskun.tableview.filter;

public interface IFilterableModel {
    String getFilterableKeyword();
}
