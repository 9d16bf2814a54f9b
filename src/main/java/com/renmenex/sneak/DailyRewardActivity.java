package com.renmenex.sneak;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiService;
import app.support.AppHelper;
import app.screens.BaseActivity;

import java.util.ArrayList;

public class DailyRewardActivity extends BaseActivity implements View.OnClickListener {

    private Button collectButton;
    private ArrayList<View> dayViews;
    private int claimedMask;
    private boolean canClaim;
    private LinearLayout topRow;
    private LinearLayout bottomRow;

    public DailyRewardActivity() {
        dayViews = new ArrayList();
        claimedMask = 0;
    }

    @SuppressLint("SetTextI18n")
    private void buildDayViews() {
        LayoutInflater layoutinflater = getLayoutInflater();
        // One icon per day, days 1 to 7; the seventh is the chest.
        int ai[] = new int[]{
                R.drawable.ic_coins20, R.drawable.ic_coins40, R.drawable.ic_coins60, R.drawable.ic_coins80, R.drawable.ic_coins100, R.drawable.ic_coins120, R.drawable.ic_chest
        };

        for (int i = 1; i <= 7; i++) {
            LinearLayout linearlayout;
            // Days 1 to 4 go in the top row and days 5 to 7 in the bottom row.
            if(i <= 4) {
                linearlayout = topRow;
            } else {
                linearlayout = bottomRow;
            }

            View view = layoutinflater.inflate(R.layout.daily_reward_day_layout, linearlayout, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(String.format(getString(R.string.day), new Object[]{
                    Integer.valueOf(i)
            }));
            TextView textview1 = (TextView) view.findViewById(R.id.tv_reward);
            ((ImageView) view.findViewById(R.id.iv_coins)).setImageResource(ai[i - 1]);
            // Reward text is day times 20, e.g. day 3 shows 60 coins; day 7 is replaced with an
            // up-to amount.
            textview1.setText((i * 20) + " " + getString(R.string.coins).toLowerCase());
            if(i == 7) {
                textview1.setText(String.format(getString(R.string.up_to), new Object[]{
                        Integer.valueOf(1000)
                }) + " " + getString(R.string.coins).toLowerCase());
            }
            linearlayout.addView(view);
            dayViews.add(view);
        }
    }

    /**
     * Bit 7 (0x80) of weekResult marks that today's reward can still be collected; bits 0 to 6 are
     * the days.
     */
    public static boolean hasClaimable() {
        return (AppController.userData.weekResult & 0x80) != 0;
    }

    private boolean onCollectResult(Message message) {
        refreshUi();
        return false;
    }

    private boolean onRefreshResult(Message message) {
        refreshUi();
        return false;
    }

    private void setDayState(View view, DayState daystate) {
        switch(daystate) {
            case DONE:
                view.findViewById(R.id.tv_title).setBackgroundColor(Color.parseColor("#4DA1C156"));
                view.findViewById(R.id.image_completed).setVisibility(View.VISIBLE);
                view.findViewById(R.id.iv_coins).setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.daily_reward_border_green);
                break;
            case CURRENT:
                view.findViewById(R.id.tv_title).setBackgroundColor(Color.parseColor("#4Dfca260"));
                view.findViewById(R.id.iv_coins).setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.daily_reward_border_orange);
                break;
            case TODO:
                view.findViewById(R.id.tv_title).setBackgroundColor(Color.parseColor("#4DC3C3C3"));
                view.findViewById(R.id.iv_coins).setVisibility(View.VISIBLE);
                view.findViewById(R.id.image_completed).setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.daily_reward_border_gray);
                break;
        }
    }

    private void refreshUi() {
        claimedMask = AppController.userData.weekResult;
        canClaim = hasClaimable();
        collectButton.setEnabled(canClaim);
        updateDaysCompleted();
        updateDayViews();
    }

    /**
     * Counts the claimed day bits, then rewrites the mask as that many low bits, e.g. bits 0 and 2
     * set gives count 2 and mask 0b11.
     */
    void updateDaysCompleted() {
        int i = 0;
        for (int j = 0; j < 7; j++) {
            if((claimedMask & (1 << j)) != 0) {
                i++;
            }
        }

        AppHelper.trackEvent("DailyReward", "daysCompleted", i);
        if(i != 0) {
            int k = 0;
            for (int l = 0; l < i; l++) {
                k |= (1 << l);
            }

            i = k;
        }
        claimedMask = i;
    }

    public void onClick(View view) {
        if(view.getId() == R.id.btn_collect) {
            ApiService.collectDailyReward(message -> onCollectResult(message));
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_daily_reward);
        collectButton = (Button) findViewById(R.id.btn_collect);
        collectButton.setOnClickListener(this);
        topRow = (LinearLayout) findViewById(R.id.ll_row1);
        bottomRow = (LinearLayout) findViewById(R.id.ll_row2);
        topRow.removeAllViews();
        bottomRow.removeAllViews();
        buildDayViews();
        ApiService.loadMyInfo(message -> onRefreshResult(message));
    }

    /**
     * Returns the index of the first unclaimed day, stepped back by one when a claim is pending
     * but not below 0; -1 if none of the first 8 bits is clear.
     */
    int findCurrentDay() {
        int i = 0;
        do {
            if(i >= 8) {
                break;
            }
            if((claimedMask & (1 << i)) == 0) {
                if(canClaim) {
                    i = Math.max(0, i - 1);
                }
                return i;
            }
            i++;
        } while(true);
        return -1;
    }

    void updateDayViews() {
        int i = findCurrentDay();
        for (int j = 0; j < dayViews.size(); j++) {
            View view = dayViews.get(j);
            if((claimedMask & (1 << j)) != 0) {
                // The current day and day 7 are not marked done here; the current one is styled
                // separately below.
                if(j != i && j != 6) {
                    setDayState(view, DayState.DONE);
                }
            } else {
                setDayState(view, DayState.TODO);
            }
        }

        // Non-short-circuit & still evaluates both sides, which is harmless because both are plain
        // comparisons.
        if(i != -1 & i < dayViews.size()) {
            setDayState(dayViews.get(i), DayState.CURRENT);
        }
    }
}
