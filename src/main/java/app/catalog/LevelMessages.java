package app.catalog;

/**
 * The catalog's name sets under the name SkinCache and ItemRegistry use: they are MonsterCatalog's.
 */
public interface LevelMessages extends MonsterCatalog {
}
