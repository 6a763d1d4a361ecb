/*
 * Names the three sort states a table column can be in.
 */
package com.ralvevo.jalsalia.commons.ui.tableview.sort;

public enum SortState {
    ASCENDING,
    DESCENDING,
    UNSORTED
}
