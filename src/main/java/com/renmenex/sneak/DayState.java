/*
 * Display states of a daily reward card, each with a numeric value.
 */
package com.renmenex.sneak;

enum DayState {
    TODO(0),
    CURRENT(1),
    DONE(2);

    int value;

    private DayState(int value) {
        this.value = value;
    }
}
