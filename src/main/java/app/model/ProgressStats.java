package app.model;

import java.io.Serializable;

/**
 * Level and the boost factor are tamper-checked and are created with no delay before exit.
 */
public class ProgressStats implements Cloneable, Serializable {

    public int currentExp = 0;
    public int expAdded = 0;
    public int nextLevelExp = 0;
    //TamperProof fields
    private TamperProofValue<Integer> level = new TamperProofValue<>(0, false);
    public TamperProofValue<Integer> withFbBoost = new TamperProofValue<>(0, false);

    /**
     * This is a shallow copy. The clone shares its level and boost holders with the original, so a
     * set on one shows in both.
     */
    @Override
    public ProgressStats clone() throws CloneNotSupportedException {
        return (ProgressStats) super.clone();
    }

    public int getLevel() {
        return level.getValue();
    }

    public int getWithFbBoost() {
        return withFbBoost.getValue();
    }

    public void setLevel(int value) {
        level.setValue(value);
    }

    public void setWithFbBoost(int value) {
        withFbBoost.setValue(value);
    }
}
