package com.renmenex.sneak.Activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.util.ArrayList;

import app.api.ApiService;
import app.model.Challenge;
import app.screens.BaseActivity;

/**
 * The player's quests: progress and reward of each; a completed one gives its reward, any other
 * can be changed for its cost in coins.
 */
public class QuestsActivity extends BaseActivity {
    private LinearLayout questList;
    private TextView coinsView;

    private boolean onNamesLoaded(Message msg) {
        // Quest names load first, then the quests themselves.
        ApiService.loadQuests(this::onQuestsLoaded);
        return true;
    }

    private boolean onQuestsLoaded(Message msg) {
        // Views may only change on the UI thread, and this callback need not run there.
        runOnUiThread(this::showQuests);
        return true;
    }

    private void showQuests() {
        // Shown from AppController's current data, so the first call shows whatever is already
        // loaded.
        coinsView.setText(AppController.userData.getCoins() + " " + getString(R.string.coins));
        questList.removeAllViews();
        ArrayList<Challenge> quests;
        // Copied under the lock so the list cannot change while rows are built.
        synchronized (AppController.quests) {
            quests = new ArrayList<>(AppController.quests);
        }
        for (Challenge quest : quests) {
            LinearLayout row = new LinearLayout(this);
            // Keeps the multi-line text and the button from lining up their baselines.
            row.setBaselineAligned(false);
            TextView text = new TextView(this);
            text.setText(quest.getTitle() + "\n" + quest.getDescription() + "\n" + quest.progress + "/"
                    + quest.target + ", +" + quest.getRewardValue() + " " + getString(R.string.coins));
            // Zero width with weight 1: the text takes the width the button leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button button = new Button(this);
            // counted is checked before isComplete, so a reward already given cannot be claimed
            // again.
            if (quest.counted) {
                button.setText(R.string.completed);
                button.setEnabled(false);
            } else if (quest.isComplete()) {
                button.setText(R.string.get_it);
                // A claim reloads the list through onQuestsLoaded.
                button.setOnClickListener(v -> ApiService.claimQuestReward(quest, this::onQuestsLoaded));
            } else {
                button.setText(getString(R.string.edit) + " -" + quest.cost);
                // A change costs quest.cost coins and then reloads the list.
                button.setOnClickListener(v -> ApiService.changeQuest(quest, this::onQuestsLoaded));
            }
            row.addView(button);
            questList.addView(row);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        coinsView = new TextView(this);
        layout.addView(coinsView);
        questList = new LinearLayout(this);
        questList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(questList);
        layout.addView(scroll);
        setContentView(layout);
        // Shows the quests already held at once. The loads below refresh them.
        showQuests();
        ApiService.loadQuestNames(this::onNamesLoaded);
    }
}
