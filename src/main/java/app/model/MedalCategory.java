/*
 * Picks a medal tier from a score and derives the tier's color, description and score suffix.
 * fromScore skips NO_CATEGORY and walks the other tiers in declared order, taking the first whose
 * threshold is at least the score, so thresholds must stay ascending. getColor then shades the
 * color within that tier.
 */
package app.model;

import android.content.Context;
import android.graphics.Color;

import app.catalog.NumberFormatter;
import com.renmenex.sneak.R;

import java.util.Locale;

/**
 * Gold, silver and bronze medals
 */
public enum MedalCategory {
	NO_CATEGORY(0, 0, 0),
	UNDER_100(100, R.drawable.medal_100, R.string.gold),
	UNDER_5K(5000, R.drawable.medal_5k, R.string.silver),
	UNDER_15K(15000, R.drawable.medal_15k, R.string.bronze),
	;

	public final int threshold;
	public final int medalDrawableRes;
	public final int labelRes;

	MedalCategory(int threshold, int medalDrawableRes, int label) {
		this.threshold = threshold;
		this.medalDrawableRes = medalDrawableRes;
		this.labelRes = label;
	}

	public static MedalCategory fromScore(Integer score) {
		MedalCategory result = NO_CATEGORY;

		// A null or zero score gets no medal. Scores above 15000 match no tier and also end as
		// NO_CATEGORY, while negative scores land in UNDER_100.
		if (score == null || score == 0) return result;

		MedalCategory[] values = MedalCategory.values();
		for (int i = 1; i < values.length; i++) {
			if (score <= values[i].threshold) {
				result = values[i];
				break;
			}
		}
		return result;
	}

	public int getColor(Integer score) {
		int transparency = 255;
		int red = 0;
		int green = 0;
		int blue = 0;

		switch (this) {
			case UNDER_100:
				red = 255;
				break;

			case UNDER_5K:
				// Red fades from 255 as the score grows. For example, a score of 1500 gives
				// 1500/(15000/255)=25.5, so red is 229.
				double normalized5k = score.doubleValue() / (threshold * 3 / 255.0);
				red = (int) Math.max(255.0 - normalized5k, 0.0);
				break;

			case UNDER_15K:
				// Measured from the 5000 boundary. For example, a score of 10000 gives
				// 5000/(30000/255)=42.5, so alpha and blue are both 212.
				double normalized15k = (double) (score - UNDER_5K.threshold) / (threshold * 2 / 255.0);
				transparency = blue = (int) Math.max(255.0 - normalized15k, 0.0);
				break;

			case NO_CATEGORY:
				red = green = blue = 50;
		}
		return Color.argb(transparency, red, green, blue);
	}

	public String getDescription(Context context) {
		return String.format(context.getString(R.string.medal_description),
				context.getString(labelRes),
				toString().replace("UNDER_", ""));
	}

	public String formatScoreSuffix(Integer score) {
		// A null or zero score gives an empty suffix. Otherwise the suffix is the score formatted
		// by NumberFormatter, in parentheses after a space.
		return score == null || score == 0 ? "" : String.format(Locale.ROOT, " (%s)", NumberFormatter.getFormatter().format(score));
	}
}
