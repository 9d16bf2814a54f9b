/*
 * Holds an id with start and end dates in final fields, and is Serializable so it can be stored or
 * passed whole.
 */
package app.model;

import java.io.Serializable;
import java.util.Date;

public class DateRange implements Serializable {
    public final int id;
    public final Date start;
    public final Date end;

    public DateRange(int id, Date start, Date end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }
}
