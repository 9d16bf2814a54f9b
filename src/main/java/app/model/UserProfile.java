/*
 * Holds a player's profile for display in lists and leaderboards. The id and coin count live in
 * TamperProofValue holders that are created lazily when null, and progress carries level and
 * experience. The natural order ranks profiles by whether they have a server IP, then by level and
 * experience. comparatorByMode gives a separate leaderboard order by the parsed record for one
 * game mode.
 */
package app.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import app.net.Hosts;

public class UserProfile implements Serializable, Comparable<UserProfile>, Cloneable {
    /**
     * Wrapped so that changes are checked. The default of -1 marks a guest.
     */
    private TamperProofValue<Integer> id;

    private String socialId;
    public String name;
    public String surname;
    public Sex sex = Sex.UNKNOWN;
    public String email;
    private String photoUrl;
    /**
     * Stays null until initCoins or getCoins creates it.
     */
    private TamperProofValue<Integer> coins;
    public String lastSeen = "";
    public String regTime = "";
    public int gameTime;
    public String recordValue;
    public int weekResult;

    public String serverIp = "";
    public String nick = "";
    public GameMode gameMode = GameMode.UNKNOWN;
    public int betValue = 0;
    public int rewardValue = 0;
    public String region = "";
    public Platform platform = Platform.UNKNOWN;

    public TreeMap<GameMode, String> modeRecords = new TreeMap<>();
    public HashMap<GameMode, Integer> modeScores = new HashMap<>();

    public ProgressStats progress = new ProgressStats();
    public UserRole role = UserRole.USER;
    public LoginProvider provider;
    public boolean isVip = false;

    public UserProfile() {
        this.id = new TamperProofValue<>(-1);
    }

    /**
     * Orders profiles by record, highest first. For TS2v2 the record has the form "a/b", and only
     * the part before the slash counts.
     */
    public static Comparator<UserProfile> comparatorByMode(final GameMode mode) {
        return (UserProfile one, UserProfile two) -> UserProfile.compareByMode(mode, one, two);
    }

    private static int compareByMode(GameMode mode, UserProfile one, UserProfile two) {
        int result = 0;
        try {
            if (mode == GameMode.TS2v2) {
                // For example, records "12/3" and "20/5" give 20-12=8, so the profile with 20
                // sorts first.
                result = Integer.parseInt(two.recordValue.split("/")[0]) - Integer.parseInt(one.recordValue.split("/")[0]);
            } else {
                result = Integer.parseInt(two.recordValue) - Integer.parseInt(one.recordValue);
                if (result == 0) {
                    // Ties on the record are broken by the higher rewardValue.
                    result = two.rewardValue - one.rewardValue;
                }
            }

        } catch (Exception e) {
            // A record that is null or not a number leaves the result at 0, so the pair counts as
            // equal.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Profiles that have a serverIp sort first. After that, higher level comes first, then more
     * experience.
     */
    @Override
    public int compareTo(UserProfile another) {
        if (this.hasServerIp() || another.hasServerIp()) {
            if (!this.hasServerIp() && another.hasServerIp()) {
                return 1;
            }
            if (this.hasServerIp() && !another.hasServerIp()) {
                return -1;
            }
        }

        // For example, this profile at level 5 and the other at level 7 give 2, so the level-7
        // profile sorts first. Equal levels fall back to current experience, highest first.
        int result = another.progress.getLevel() - progress.getLevel();
        if (result == 0) result = another.progress.currentExp - progress.currentExp;
        return result;
    }

    public int getCoins() {
        // Created at 0 on first read if initCoins has not run before.
        if (coins == null) coins = new TamperProofValue<>(0);

        return coins.getValue();
    }


    public int getId() {
        if (id == null) {
            // Recreated as -1 when null, so such a profile then reads as a guest.
            id = new TamperProofValue<>(-1);
        }
        return id.getValue();
    }

    public void setId(int id) {
        // Uses the existing holder directly, without the null check that getId makes.
        this.id.setValue(id);
    }

    public String getPhotoUrl(int size) {
        // A null URL gives an empty string, whatever the provider.
        if (photoUrl == null) return "";

        // With an empty stored photo and a non-GP login, a Graph API picture URL is built from
        // socialId. For example, size 100 asks for height=100 and width=100.
        if (provider != LoginProvider.GP && photoUrl.isEmpty()) {
            return String.format(Locale.ROOT,
                    Hosts.get("https://graph.facebook.com") + "/%s/picture?height=%d&width=%d",
                    socialId, size, size);
        }

        // Replaces everything from the first "sz=" onward, so "...photo.jpg?sz=50" with size 200
        // becomes "...photo.jpg?sz=200". Any text after the old size value is dropped.
        if (photoUrl.contains("sz=")) {
            String[] splitArr = photoUrl.split("sz=");
            return splitArr[0] + String.format(Locale.ROOT, "sz=%d", size);
        } else {
            return photoUrl;
        }
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean hasServerIp() {
        return !serverIp.isEmpty();
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public boolean isGuest() {
        // Guest status rests on the id alone, which is -1 from the constructor or from the lazy
        // rebuild in getId.
        return getId() == -1;
    }

    public void initCoins(int value) {
        // Only the first call sets the value. Later calls, and any call after getCoins has created
        // the holder, leave it unchanged.
        if (coins == null) coins = new TamperProofValue<>(value);
    }

    @Override
    public String toString() {
        // TamperProofValue and ProgressStats define no toString, so id, coins and progress print
        // as object identities rather than their values.
        return "UserProfile{" +
                "id=" + id +
                ", socialId='" + socialId + '\'' +
                ", name='" + name + '\'' +
                ", surname='" + surname + '\'' +
                ", sex=" + sex +
                ", email='" + email + '\'' +
                ", photo_url='" + photoUrl + '\'' +
                ", coins=" + coins +
                ", last_seen='" + lastSeen + '\'' +
                ", reg_time='" + regTime + '\'' +
                ", game_time=" + gameTime +
                ", recordValue='" + recordValue + '\'' +
                ", s_ip='" + serverIp + '\'' +
                ", nick='" + nick + '\'' +
                ", game_mode=" + gameMode +
                ", betValue=" + betValue +
                ", rewardValue=" + rewardValue +
                ", region='" + region + '\'' +
                ", platform=" + platform +
                ", progress=" + progress +
                ", role=" + role +
                ", provider=" + provider +
                ", isVIP=" + isVip +
                ", weekResult=" + weekResult +
                '}';
    }
}
