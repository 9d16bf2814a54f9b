package app.model;

/**
 * NONE has every field set to 0.
 */
public enum SeasonalEvent {
	NONE,

	HALLOWEEN(24, 9, 5, 10)
	;

	public final int durationHours;
	public final int startDay;
	public final int bonusDays;
	public final int rewardCoins;

	SeasonalEvent(int durationH, int startDay, int bonusDays, int rewardCoins) {
		this.durationHours = durationH;
		this.startDay = startDay;
		this.bonusDays = bonusDays;
		this.rewardCoins = rewardCoins;
	}

	SeasonalEvent() {
		this(0, 0, 0, 0);
	}
}
