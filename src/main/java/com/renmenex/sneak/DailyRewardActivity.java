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
    /**
     * Starts as weekResult and is then replaced by updateDaysCompleted with a run of low bits.
     */
    private int claimedMask;
    private boolean canClaim;
    private LinearLayout topRow;
    private LinearLayout bottomRow;

    public DailyRewardActivity() {
        dayViews = new ArrayList<>();
        claimedMask = 0;
    }

    @SuppressLint("SetTextI18n")
    private void buildDayViews() {
        LayoutInflater inflater = getLayoutInflater();
        // One icon per day, looked up as dayIcons[i - 1].
        int[] dayIcons = new int[]{
                R.drawable.ic_coins20, R.drawable.ic_coins40, R.drawable.ic_coins60, R.drawable.ic_coins80, R.drawable.ic_coins100, R.drawable.ic_coins120, R.drawable.ic_chest
        };

        for (int i = 1; i <= 7; i++) {
            LinearLayout row;
            // Days 1 to 4 go in the top row and days 5 to 7 in the bottom row.
            if(i <= 4) {
                row = topRow;
            } else {
                row = bottomRow;
            }

            View view = inflater.inflate(R.layout.daily_reward_day_layout, row, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(String.format(getString(R.string.day), i));
            TextView rewardText = view.findViewById(R.id.tv_reward);
            ((ImageView) view.findViewById(R.id.iv_coins)).setImageResource(dayIcons[i - 1]);
            // Day i shows i * 20 coins; the text for day 7 is then replaced with the "up to 1000"
            // text.
            rewardText.setText((i * 20) + " " + getString(R.string.coins).toLowerCase());
            if(i == 7) {
                rewardText.setText(String.format(getString(R.string.up_to), 1000) + " " + getString(R.string.coins).toLowerCase());
            }
            row.addView(view);
            dayViews.add(view);
        }
    }

    public static boolean hasClaimable() {
        // Bit 7 of weekResult.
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

    private void setDayState(View view, DayState state) {
        switch(state) {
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
     * Only bits 0 to 6 are counted, whatever their positions, and the count is then turned into
     * that many low bits. Example: weekResult 0x85 has bits 0, 2 and 7 set, so count is 2 and
     * claimedMask becomes 0b11.
     */
    void updateDaysCompleted() {
        int count = 0;
        for (int day = 0; day < 7; day++) {
            if((claimedMask & (1 << day)) != 0) {
                count++;
            }
        }

        AppHelper.trackEvent("DailyReward", "daysCompleted", count);
        if(count != 0) {
            int mask = 0;
            for (int bit = 0; bit < count; bit++) {
                mask |= (1 << bit);
            }

            count = mask;
        }
        // A count of 0 leaves the mask at 0.
        claimedMask = count;
    }

    public void onClick(View view) {
        if(view.getId() == R.id.btn_collect) {
            ApiService.collectDailyReward(message -> onCollectResult(message));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_reward);
        collectButton = findViewById(R.id.btn_collect);
        collectButton.setOnClickListener(this);
        topRow = findViewById(R.id.ll_row1);
        bottomRow = findViewById(R.id.ll_row2);
        topRow.removeAllViews();
        bottomRow.removeAllViews();
        buildDayViews();
        ApiService.loadMyInfo(message -> onRefreshResult(message));
    }

    /**
     * Returns the first clear bit, or one before it (not below 0) when a claim is possible.
     * Example: mask 0b11 gives 1 if claimable and 2 if not. After updateDaysCompleted, bit 7 is
     * always clear, so -1 is not reached.
     */
    int findCurrentDay() {
        int day = 0;
        do {
            if(day >= 8) {
                break;
            }
            if((claimedMask & (1 << day)) == 0) {
                if(canClaim) {
                    day = Math.max(0, day - 1);
                }
                return day;
            }
            day++;
        } while(true);
        return -1;
    }

    void updateDayViews() {
        int currentDay = findCurrentDay();
        for (int day = 0; day < dayViews.size(); day++) {
            View view = dayViews.get(day);
            if((claimedMask & (1 << day)) != 0) {
                if(day != currentDay && day != 6) {
                    setDayState(view, DayState.DONE);
                }
            } else {
                setDayState(view, DayState.TODO);
            }
        }

        // An index of 7, meaning all seven days are claimed and none is claimable, is past the
        // list, so no card is highlighted.
        if(currentDay != -1 & currentDay < dayViews.size()) {
            setDayState(dayViews.get(currentDay), DayState.CURRENT);
        }
    }
}
