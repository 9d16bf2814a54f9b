package a4;

/**
 * Stand-in for a Google Mobile Ads error (AdError) under its obfuscated name, see r4.c_2.
 */
public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getMessage */
    public String c() {
        return message;
    }
}
