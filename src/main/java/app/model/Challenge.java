/*
 * Models a quest or challenge parsed from server JSON. Its title and description come from the
 * id-to-text table AppController.questTexts, which loadNames fills and fromJson reads. When an id
 * has no entry, fromJson calls ApiService.loadQuestNames(null) and leaves title and description
 * null. The static helpers scan the shared AppController.quests list, and compareTo orders
 * challenges by completion percent.
 */
package app.model;

import com.renmenex.sneak.AppController;

import java.util.Iterator;

import org.json.JSONObject;

import app.api.ApiService;

public class Challenge implements Comparable<Challenge> {
    public int id;
    String title;
    public String description;
    public int cost;
    public int progress;
    public int target;
    public int rewardType;
    public int rewardValue;
    public boolean counted = false;
    public boolean isChallenge = false;

    /**
     * Counts challenges whose counted flag is set; fromJson reads that flag from the "ic" key.
     */
    public static int countCounted() {
        int result = 0;
        // Reads take the list's own lock, so other code that changes quests must lock it too.
        synchronized (AppController.quests) {
            for (int i = 0; i < AppController.quests.size(); i++) {
                Challenge challenge = AppController.quests.get(i);
                if (challenge.counted) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Returns true as soon as one challenge has progress at or above its target while its counted
     * flag is still false.
     */
    public static boolean hasUnclaimedCompleted() {
        synchronized (AppController.quests) {
            for (Challenge challenge : AppController.quests) {
                if (challenge.isComplete() && !challenge.counted)
                    return true;
            }
        }
        return false;
    }

    public static Challenge fromJson(JSONObject json) {
        Challenge out = new Challenge();
        out.id = json.optInt("id", 0);

        try {
            // A missing id makes get return null, and strings[0] then throws NullPointerException.
            // The catch absorbs it, so title and description stay null.
            String[] strings = AppController.questTexts.get(out.id);
            out.title = strings[0];
            out.description = strings[1];
        } catch (Exception e) {
            ApiService.loadQuestNames(null);
            e.printStackTrace();
        }

        // Each short key falls back to 0 or false when absent. For example, a missing "l" leaves
        // target 0, which makes isComplete true.
        out.cost = json.optInt("c", 0);
        out.progress = json.optInt("p", 0);
        out.target = json.optInt("l", 0);
        out.rewardType = json.optInt("rt", 0);
        out.rewardValue = json.optInt("rv", 0);
        out.counted = json.optBoolean("ic", false);
        out.isChallenge = json.optBoolean("ch", false);

        return out;
    }

    public static void loadNames(JSONObject data) {
        try {
            // The table is cleared before parsing, so ids absent from the new response lose their
            // old texts. If "result" is missing, the exception is caught after the clear and the
            // table stays empty.
            AppController.questTexts.clear();
            JSONObject result = data.getJSONObject("result");
            Iterator<String> keys = result.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value must be a JSON object and each key an integer. Otherwise the cast or
                // Integer.valueOf throws and parsing stops, keeping only the entries already
                // added.
                JSONObject obj = (JSONObject) result.get(key);
                AppController.questTexts.put(Integer.valueOf(key), new String[]{
                        obj.optString("n", ""),
                        obj.optString("d", ""),
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(Challenge o) {
        // The operands are swapped so a higher percent sorts first; for example, 80 comes before
        // 30.
        return Integer.compare(o.getPercent(), getPercent());
    }

    public int getPercent() {
        // Uses float division, so progress 3 of target 4 gives 75. With target 0, a positive
        // progress gives infinity, which casts to Integer.MAX_VALUE, and 0 of 0 gives NaN, which
        // casts to 0.
        return (int) (((float) progress / (float) target) * 100f);
    }

    public String getDescription() {
        return description;
    }


    public String getTitle() {
        return title;
    }


    public int getRewardValue() {
        return rewardValue;
    }

    public boolean isComplete() {
        return progress >= target;
    }
}
