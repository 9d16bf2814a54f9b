package app.model;

import java.io.Serializable;

/**
 * Rank and score are tamper-checked and are created with no delay before exit.
 */
public class ProgressStats implements Cloneable, Serializable {

    public int gamesPlayed = 0;
    public int wins = 0;
    public int losses = 0;
    //TamperProof fields
    private TamperProofValue<Integer> rank = new TamperProofValue<>(0, false);
    public TamperProofValue<Integer> score = new TamperProofValue<>(0, false);

    /**
     * This is a shallow copy. The clone shares its rank and score holders with the original, so a
     * set on one shows in both.
     */
    @Override
    public ProgressStats clone() throws CloneNotSupportedException {
        return (ProgressStats) super.clone();
    }

    public int getRank() {
        return rank.getValue();
    }

    public int getScore() {
        return score.getValue();
    }

    public void setRank(int value) {
        rank.setValue(value);
    }

    public void setScore(int value) {
        score.setValue(value);
    }
}
