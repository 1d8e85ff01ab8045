// Stand-in for calendardaterangepicker's SelectionMode: one date per tap, or a start and an end date.
package com.archit.calendardaterangepicker.models;

public enum SelectionMode {
    MODE_SINGLE,
    MODE_RANGE
}
