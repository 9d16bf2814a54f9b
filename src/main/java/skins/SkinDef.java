package skins;

import app.network.SnakeGameObject;

/**
 * How a skin is shown on a snake cell: whether it shields the cell, and which texture name the
 * cell's skin is looked up under.
 */
public class SkinDef {
    public final boolean shielded;

    public SkinDef(boolean shielded) {
        this.shielded = shielded;
    }

    /** A cell's skin is named after the cell, in lower case, as free skins are requested. */
    public String resolveSkin(SnakeGameObject cell) {
        // A cell without a name has no skin. Lower-casing uses the default locale, so "Bob"
        // becomes "bob".
        return cell.name == null ? null : cell.name.toLowerCase();
    }
}
