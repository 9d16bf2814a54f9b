package session;

import android.view.View;

/**
 * What the game HUDs (GameControls, GameHud) use of the game screen they belong to.
 */
public interface BaseGameActivity {
    <T extends View> T findViewById(int id);

    /**
     * These match Activity's own methods, so an activity implements them without extra code.
     */
    Object getSystemService(String name);

    void setSpectating(boolean spectating);

    int getWidth();

    int getHeight();

    int getScore();

    void showResultDialog(int score);
}
