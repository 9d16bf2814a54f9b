package com.renmenex.sneak.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.model.GameMode;
import app.model.Region;
import app.net.Hosts;
import standin.backend.BackendServer;
import standin.gameserver.GameServer;

/**
 * The start command's host part: starts the back-end and game-server stand-ins on 127.0.0.1,
 * boots the app (AppController) under Robolectric, opens the main menu, prints what it shows,
 * saves a picture of it to target/menu.png and ends. Run with {@code mvn -q test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class LaunchApp {
    static GameServer game;

    /** Runs before the app boots, so every host the app names already points at the stand-ins. */
    @BeforeClass
    public static void startServers() throws Exception {
        BackendServer.start(0);
        Hosts.overrides.putAll(BackendServer.hostOverrides());
        game = GameServer.start(0);
        // Runs after GameServer.start because the room points at that server's port on 127.0.0.1.
        BackendServer.store().addRoom("EU FFA", Region.EU.getId(), GameMode.FFA.getId(),
                GameMode.FFA.getName(), "127.0.0.1", game.port(), 50);
    }

    @Test
    public void launch() throws Exception {
        System.out.println("back end " + BackendServer.origin() + ", game server " + game.address());
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The room address comes from the back end, the background from Picasso, each on a thread
        // of its own.
        ImageView background = menu.findViewById(R.id.background);
        // Waits at most 100 rounds of 50 ms, about 5 s of wall time, and stops early once the room
        // address is shown and the background is set. Running out of rounds does not fail the
        // test; the room address then prints empty.
        for (int i = 0; i < 100 && (menu.tvIP.getText().length() == 0 || background.getDrawable() == null); i++) {
            // The sleep gives those threads real time, and idleFor then runs what they posted to
            // the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Picasso fades the background in over 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        System.out.println("nickname: " + menu.tvNickname.getText());
        System.out.println("mode:     " + menu.gameModesSpinner.getSelectedItem());
        System.out.println("room IP:  " + menu.tvIP.getText());
        System.out.println("hint:     " + menu.tvHint.getText());
        StringBuilder buttons = new StringBuilder();
        listButtons(menu.findViewById(android.R.id.content), buttons);
        System.out.println("buttons:  " + buttons);
        // Null when no alert dialog was made; isShowing skips one that was already dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:   " + shadowOf(dialog).getTitle());
        }

        View root = menu.getWindow().getDecorView();
        // Sized by the decor view after setup() under the 640x360 dp landscape qualifiers;
        // createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/menu.png");
        // The path is relative to the working directory, and mkdirs lets the write succeed when
        // target does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen:   " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        game.stop();
        BackendServer.stop();
    }

    /**
     * Walks depth-first in child order. A Button prints as [text], and a clickable ImageView with
     * a content description prints as (description). Any other ViewGroup is descended into, and
     * other leaves print nothing.
     */
    private static void listButtons(View view, StringBuilder out) {
        if (view instanceof Button) {
            out.append('[').append(((Button) view).getText()).append("] ");
        } else if (view instanceof ImageView && view.isClickable() && view.getContentDescription() != null) {
            out.append('(').append(view.getContentDescription()).append(") ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
