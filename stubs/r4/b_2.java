package r4;

/**
 * Stand-in for the Google Mobile Ads reward (RewardItem) under its obfuscated name, see r4.c_2.
 */
public interface b_2 {
    /** getAmount */
    int a();

    /** getType */
    String b();
}
