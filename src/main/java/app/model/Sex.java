/*
 * Parses sex values from lowercase strings and displays them using the localized sex string array.
 */
package app.model;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

public enum Sex {
    MALE, FEMALE, UNKNOWN;

    public static Sex fromString(String sex) {
        // Matching is exact and case-sensitive, so "Male" becomes UNKNOWN, and a null argument
        // throws.
        switch (sex) {
            case "male":
                return MALE;
            case "female":
                return FEMALE;
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // Index 0 is shown for MALE and index 1 for FEMALE, while UNKNOWN always shows "-".
        String[] sexStr = AppController.getAppContext().getResources().getStringArray(R.array.sex);
        switch (this) {
            case MALE:
                return sexStr[0];
            case FEMALE:
                return sexStr[1];
            case UNKNOWN:
                return "-";
        }
        return null;
    }
}
