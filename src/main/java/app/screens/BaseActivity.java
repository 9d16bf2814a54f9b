/*
 * Shared base for screens. It picks and shows a themed, seasonal background, points the action bar
 * Home button back to the menu, and sets up at most one social login session per process. It also
 * rebuilds a screen whose theme no longer matches GameSettings. chooseBackground (via setupWindow)
 * must set backgroundRes before loadBackground (via setupListeners) compares it with the view's
 * tag and loads it. Lifecycle hooks report foreground state to AppController, and activity results
 * go to whichever static login session matches AppController.loginType.
 */
package app.screens;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.squareup.picasso.Picasso;

import login.FacebookLoginResult;
import login.FacebookSession;
import login.GoogleAccount;
import login.GoogleSession;

import app.api.ApiService;
import app.catalog.GameSettings;
import app.model.LoginProvider;
import app.model.SeasonalEvent;

import app.core.GameSession;

public abstract class BaseActivity extends FragmentActivity implements GameSession {

    /**
     * This flag is static, so login setup runs once per process however many screens are created.
     * It is set before the provider check, so a provider other than FB or GP also uses up the one
     * attempt.
     */
    private static boolean adsLoaded = false;
    /**
     * Shared across screens; stays null until initSocialLogin creates the session for the current
     * login type.
     */
    public static FacebookSession facebookSession;
    public static GoogleSession googleSession;

    protected ImageView background;
    protected int backgroundRes;
    /**
     * Theme in force when onCreate ran; onResume compares it with the current setting.
     */
    private boolean builtDark;

    @Override
    public void initSocialLogin() {
        if (!adsLoaded) {
            adsLoaded = true;
            if (AppController.loginType == LoginProvider.FB) {
                facebookSession = new FacebookSession(this);
                facebookSession.setCallback(new FacebookSession.FacebookCallback() {
                    @Override
                    public void onSuccess(FacebookLoginResult result) {
                        // The token comes from the shared session when the callback fires, not
                        // from result.
                        ApiService.authenticate(facebookSession.getAccessToken(), LoginProvider.FB);
                    }
                });
            } else if (AppController.loginType == LoginProvider.GP) {
                googleSession = new GoogleSession(this, "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
                googleSession.setCallback(new GoogleSession.GoogleCallback() {
                    @Override
                    public void onSuccess(GoogleAccount result) {
                        ApiService.authenticate(result.getIdToken(), LoginProvider.GP);
                    }
                });
            }
        }
    }

    @Override
    public void forceExit() {
        System.out.println("suicide");
        finish();
        // finish alone would leave the process running; exit then ends it at once with status 0.
        System.exit(0);
    }

    protected void chooseBackground() {
        // For a light theme in portrait outside Halloween, the result is menu_bg31 plus one.
        // Halloween uses hl_bg in either orientation, because the else-if skips the portrait
        // shift.
        if (GameSettings.darkTheme) {
            backgroundRes = R.drawable.menu_bg3_dark;
        } else {
            backgroundRes = R.drawable.menu_bg31;
        }
        if (GameSettings.seasonalEvent == SeasonalEvent.HALLOWEEN) {
            backgroundRes = R.drawable.hl_bg;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // the portrait background is the next drawable id
            backgroundRes += 1;
        }
    }

    protected void hideActionBarHome() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    protected void showActionBarHome() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title comes from getActionBarTitle, which defaults to the app name and can be
            // overridden.
            actionBar.setTitle(getActionBarTitle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MenuActivity.class);
            // CLEAR_TOP brings back a MenuActivity already in the task by closing the screens
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // super runs for every item, Home included, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the background before the content view is set.
     */
    protected void setupWindow() {
        chooseBackground();
    }

    /**
     * Shows the picked background and the Home button once the content view is set.
     */
    protected void setupListeners() {
        loadBackground();
    }

    protected String getActionBarTitle() {
        return getString(R.string.app_name);
    }

    protected void loadBackground() {
        if (background == null) {
            background = findViewById(R.id.background);
        }
        // the tag holds the drawable id already shown
        Integer stored = (Integer) background.getTag();
        // A missing tag counts as 0, which no resource id equals, so the first call always loads.
        int bgR = stored == null ? 0 : stored;
        if (background!=null && bgR != backgroundRes) {
            // Loading only when the id changes avoids a repeat Picasso load of the background
            // already showing.
            Picasso.with(this).load(backgroundRes).into(background);
            background.setTag(backgroundRes);
            System.out.println("LOAD");
        }
        showActionBarHome();
    }

    @Override
    protected void onPause() {
        // Reports the screen leaving the foreground to AppController before the pause continues.
        AppController.setInGame(false, this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Off the dark theme, screens and the dialogs they build take dark text.
        if (!GameSettings.darkTheme) setTheme(android.R.style.Theme_Material_Light);
        builtDark = GameSettings.darkTheme;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Reports the screen as in the foreground to AppController.
        AppController.setInGame(true, this);
        super.onResume();
        // A screen built in the other theme is built again, so that it and its dialogs match.
        if (builtDark != GameSettings.darkTheme) recreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the session for the current login type gets the result; a null session means
        // initSocialLogin has not created it yet.
        if (AppController.loginType == LoginProvider.FB) {
            if (facebookSession != null) {
                facebookSession.onActivityResult(requestCode, resultCode, data);
            }
        } else if (AppController.loginType == LoginProvider.GP) {
            if (googleSession != null) {
                googleSession.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
