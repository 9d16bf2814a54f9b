/*
 * Pairs a level with an author name and builds a "skin by author" caption, which is empty when the
 * author is empty.
 */
package app.model;

public class Attribution {

    /**
     * Attribution without an author.
     */
    public static final Attribution EMPTY = new Attribution(-1, "");

    public int level;
    public String author;

    public Attribution(int level, String author) {

        this.level = level;
        this.author = author;
    }

    public String formatBy(String skinName) {
        return author.isEmpty() ? "" : skinName + " by " + author;
    }

}
