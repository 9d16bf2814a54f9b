/*
 * Full-screen popup that draws the given cells on a BigMapCanvas sized by mapSize. The constructor
 * does all the work. It copies each cell's user name from the users map keyed by cellId, moves
 * each cell's current and drawn position back to its start position, and then shows the window.
 * Tapping anywhere on the popup dismisses it, and showing tracks whether the window is up.
 */
package app.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.support.AppHelper;
import app.model.MiniMapUser;
import app.model.UserProfile;

import com.renmenex.sneak.Drawing.BigMapCanvas;
import com.renmenex.sneak.R;

import java.util.HashMap;
import java.util.List;

public class BigMapPopup
{
    public boolean showing = false;

    private final Activity activity;

    private final List<MiniMapUser> cells;

    private final int mapSize;

    public BigMapPopup(Activity activity, int mapSize, List<MiniMapUser> cells, HashMap<Integer, UserProfile> users)
    {
        this.activity = activity;
        this.cells = cells;
        this.mapSize = mapSize;


        // With no activity, the cells are left unchanged and nothing is shown or logged.
        if (this.activity == null)
        {
            return;
        }

        for (MiniMapUser cell : cells)
        {
            UserProfile user = users.get(cell.cellId);

            // A cell whose cellId has no entry in users keeps the name it already had.
            if (user != null)
            {
                cell.name = user.name;
            }

            cell.drawX = cell.x = cell.startX;
            cell.drawY = cell.y = cell.startY;
        }

        this.show();
        AppHelper.logMessage("bigmap", "action", "show");
    }

    private void dismissWindow(PopupWindow window, View view)
    {
        window.dismiss();
        this.showing = false;
    }

    private void show()
    {
        View popupView = LayoutInflater.from(this.activity).inflate(R.layout.big_map_layout, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.setOnClickListener(v ->
        {
            dismissWindow(popupWindow, v);
        });

        BigMapCanvas canvas = popupView.findViewById(R.id.bigmap_canvas);
        canvas.setGameMapSize(mapSize);
        canvas.setData(cells);

        // If the activity is finishing, the window is built but never shown and showing stays
        // false. The constructor still logs the show event afterwards.
        if (!this.activity.isFinishing())
        {
            popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            this.showing = true;
        }
    }
}
