package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The leaderboards show each player's mass through CountLabel's short form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountLabelTest {
    @Test
    public void millionsKeepTwoDecimalsAndThousandsRound() {
        // The last argument is the mass: 2_500_000 gives "2.5m", with the trailing zero dropped.
        assertEquals("2.5m", new CountLabel("a", true, false, 1, 10, 2_500_000).shortText);
        assertEquals("1.23m", CountLabel.abbreviate(1_234_567));
        assertEquals("2k", CountLabel.abbreviate(2_400));
        // 999_999 gives "1000k", not "1m": the choice of unit goes by the unrounded value.
        assertEquals("1000k", CountLabel.abbreviate(999_999));
    }
}
