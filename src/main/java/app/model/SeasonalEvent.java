/*
 * Lists seasonal events by start and end day and month numbers. NONE uses the no-argument
 * constructor, so all four of its fields are zero.
 */
package app.model;

public enum SeasonalEvent {
	NONE,

	HALLOWEEN(24, 9, 5, 10)
	;

	public final int startDay;
	public final int startMonth;
	public final int endDay;
	public final int endMonth;

	SeasonalEvent(int startDay, int startMonth, int endDay, int endMonth) {
		this.startDay = startDay;
		this.startMonth = startMonth;
		this.endDay = endDay;
		this.endMonth = endMonth;
	}

	SeasonalEvent() {
		this(0, 0, 0, 0);
	}
}
