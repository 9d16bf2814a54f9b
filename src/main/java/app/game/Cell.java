/*
 * Models one entity of the shared game world. The constructor registers it in the static
 * GameSession's cellPool and cells list, and removeCell takes it back out of those, ownCells and
 * visibleIds. Position and size are each kept as start, target and draw values, which
 * interpolateSize blends using world.lastUpdateTime minus animStartTime. startMerge points a cell
 * at a parent's draw position with target size zero, and tickMerge repeats that until more than
 * 150 time units pass after mergeTime, then removes the cell. Color and skin are settled in the
 * constructor through applyTypeColor, setColor and SkinManager requests.
 */
package app.game;

import app.catalog.GameSettings;
import app.catalog.HalloweenEvents;
import app.catalog.MonsterCatalog;
import app.catalog.ThemeColors;

import app.model.CellType;
import app.model.GameMode;
import app.model.HatType;
import app.model.SeasonalEvent;
import app.model.SkinCategory;

import app.support.AppHelper;

import com.renmenex.sneak.AppController;

import game.Tile;

import java.util.ArrayList;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

public class Cell implements Comparable<Cell> {
    /**
     * Shared by every cell, and the constructor writes into its cellPool and cells at once, so it
     * must be assigned before the first Cell is built.
     */
    static GameSession world;
    public long animStartTime;
    public AnimSkin animSkin;
    public TextureAtlas.AtlasRegion skin;
    public TextureAtlas.AtlasRegion secondarySkin;
    public boolean owned;
    public String name;
    public Color color;
    public short status;
    public int hatType;
    public byte badge;
    public Color hatColor;
    public Color originalColor;
    /**
     * interpolateSize animates size from startSize toward targetSize; the inner trio follows the
     * same pattern but is only updated for type ids at or below EJECT.
     */
    public int startSize;
    public int targetSize;
    public int size;
    public int innerStartSize;
    public int innerTargetSize;
    public int innerSize;
    public boolean active;
    public boolean flagged;
    public boolean merging;
    /**
     * Computed by the first constructor run while it is zero, and reused as the base for every
     * size animation in interpolateSize.
     */
    private static float zoomBase;
    public boolean altColor;
    public boolean isFriend;
    public boolean ownedPlayerCell;
    public boolean isHighlighted;
    public long mergeTime;
    public boolean colorLocked = false;
    public boolean customSkin = false;
    public boolean marked = false;
    private Cell parentCell = null;
    private Vector2 trailTile = null;
    public ArrayList<Vector2> trail = null;
    public static TextureAtlas.AtlasRegion defaultSkin;
    /**
     * drawX and drawY are the interpolated values between the start and target coordinates;
     * startMerge copies the current draw values back into start.
     */
    public int startX;
    public int targetX;
    public int drawX;
    public int startY;
    public int targetY;
    public int drawY;
    /**
     * Kept at twice size by interpolateSize.
     */
    public int diameter;
    public final int typeId;
    public final CellType type;
    public int id;
    public int ownerId;
    public String skinName;
    public byte flags;
    public short mode;
    public boolean isVisibleLabel, isEjected, isBot, visible;
    public long lastSeen;

    public Cell(int id, int ownerId, int x, int y, int size, Color color, boolean isOwned, String name, String skinName, int typeId, boolean isAgitated) {
        this.ownedPlayerCell = false;
        this.isHighlighted = false;
        this.active = true;
        this.flagged = false;
        this.marked = false;
        this.hatType = HatType.NO_HAT.hatId;
        this.badge = (byte)0;
        this.trailTile = null;
        this.trail = null;
        this.merging = false;
        this.mergeTime = 0L;
        // Example: a sizeAnimationSpeed of 0.05 gives 100 - 30 = 70, while 0.1 gives 100 - 60 =
        // 40, which is raised to the floor of 50.
        if (zoomBase == 0.0f) {
            zoomBase = Math.max(50.0f, 100.0f - (GameSettings.ControlSettings.sizeAnimationSpeed * 3.0f * 200.0f));
        }
        world.cellPool.put(id, this);
        world.cells.add(this);
        this.id = id;
        this.typeId = typeId;
        this.type = CellType.fromId(typeId);
        this.ownerId = ownerId;
        this.isHighlighted = isAgitated;
        // Must follow the typeId and ownerId assignments above, since it reads both.
        updateFriendState();
        this.startX = x;
        this.targetX = x;
        this.drawX = x;
        this.startY = y;
        this.targetY = y;
        this.drawY = y;
        // Large cells, or any cell when camera z is 0.13 or less, appear at full size. Otherwise
        // they grow from 1: a size-30 cell seen at z 0.2 starts at 1 with target 30.
        if (size > 38 || !(world.cameraCenter.z > 0.13d)) {
            this.targetSize = size;
            this.size = size;
            this.startSize = size;
            this.innerTargetSize = size;
            this.innerSize = size;
            this.innerStartSize = size;
        } else {
            this.size = 1;
            this.startSize = 1;
            this.targetSize = size;
            this.innerSize = 1;
            this.innerStartSize = 1;
            this.innerTargetSize = size;
        }
        if (color != null) {
            // Compares the packed color bits with one of two fixed values chosen by
            // showDebugOverlay. This must run before applyTypeColor, which reads altColor for
            // virus and mother cells.
            this.altColor = GameSettings.showDebugOverlay ? color.toIntBits() == -10264114 : color.toIntBits() == -10263602;
        }
        // Runs before applyTypeColor because setColor reads ownedPlayerCell to decide whether a
        // lock or an unchanged color can be bypassed.
        setOwned(isOwned);
        applyTypeColor(color, typeId);
        if (name != null) {
            setName(name);
        }
        this.skinName = skinName;
        SkinManager skins = SkinManager.getInstance();


        if (this.owned && !this.ownedPlayerCell) {
            if (!GameSettings.showSkins || GameSettings.seasonalEvent != SeasonalEvent.HALLOWEEN) {
                skins.requestSkin(this, "_virus", SkinCategory.SYSTEM);
            } else {
                HalloweenEvents.sendHalloweenMessage(this);
            }
            SkinManager.getInstance().getPremiumSkin(this, this.name);
        } else {
            // Typed cells other than player cells use their type's suffix skin plus any premium
            // skin for a non-empty name, then return, skipping the player skin lookup below.
            if (typeId != CellType.UNKNOWN.typeId && typeId != CellType.PLAYER_CELL.typeId) {
                this.customSkin = true;
                String suffix = CellType.fromId(typeId).suffix;
                if (!suffix.isEmpty()) {
                    skins.requestSkin(this, suffix, SkinCategory.SYSTEM);
                }
                if (this.name != null) {
                    if (!this.name.isEmpty()) {
                        SkinManager.getInstance().getPremiumSkin(this, this.name);
                    }
                }

                return;
            }
            // Reached only when a name or a skinName exists. An explicit skinName is requested as
            // PREMIUM; without one, the lowercased name is requested as FREE when it is non-empty.
            if (!(this.name == null && skinName == null)) {
                SkinManager.getInstance().getPremiumSkin(this, this.name);
                if (GameSettings.showSkins) {
                    String lowerCase = this.name != null ? this.name.toLowerCase() : null;
                    if (skinName != null) {
                        skins.requestSkin(this, skinName, SkinCategory.PREMIUM);
                    } else {
                        if (this.name != null) {
                            if (this.name.length() > 0) {
                                skins.requestSkin(this, lowerCase, SkinCategory.FREE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lowers alpha to 0.95 once a skin not listed in virusNames is attached, so isOpaque, with its
     * 0.97 threshold, then reports false for that cell.
     */
    private void dimColor() {
        if (this.skin != null) {
            if (!MonsterCatalog.virusNames.contains(this.skin.name)) {
                Color color = this.color;
                if (color != null) {
                    color.a = 0.95F;
                }
            }
        }
    }

    /**
     * Zeroing makes the next constructed cell recompute the animation base from current settings.
     */
    public static void resetZoomBase() {
        zoomBase = 0.0f;
    }

    /**
     * Types with a theme color get it and stay locked, so later setColor calls are ignored unless
     * the cell is an owned player cell. Example: FOOD takes theme color 3 and keeps it. Other
     * types are unlocked and take the supplied color.
     */
    private void applyTypeColor(Color themeValue, int typeId) {
        switch (CellType.fromId(typeId)) {
            case EJECT:
                setColor(ThemeColors.getColor(6));
                break;
            case FOOD:
                setColor(ThemeColors.getColor(3));
                break;
            case VIRUS:
            case MOTHER_CELL:
                if (this.altColor) {
                    setColor(ThemeColors.getColor(5));
                } else {
                    setColor(ThemeColors.getColor(4));
                }
                break;
            case MERGE_BOOSTER:
            case SPEED_BOOSTER:
            case VIRUS_BOOSTER:
            case SIZE_BOOSTER:
                // A fresh Color is made so that setting alpha never touches the Color.WHITE
                // constant.
                Color boosterColor = new Color(Color.WHITE);
                boosterColor.a = 1.0F;
                setColor(boosterColor);
                break;
            default:
                break;
        }
        this.colorLocked = true;
        if (this.color == null) {
            this.colorLocked = false;
            setColor(themeValue);
        }
    }

    /**
     * Only player cells are updated; any other type keeps its current isFriend. A friend needs its
     * ownerId in colorIds, a mode other than TS2v2 and voice not disabled.
     */
    public void updateFriendState() {
        if (this.typeId != CellType.PLAYER_CELL.typeId) {
            return;
        }
        this.isFriend = world.colorIds.contains(this.ownerId) && AppController.gameMode != GameMode.TS2v2 && !GameSettings.VoiceSettings.disabled;
    }

    @Override
    public int compareTo(Cell cell) {
        return Float.compare(this.size, cell.size);
    }

    public void tickMerge() {
        if (this.merging) {
            // While no more than 150 time units have passed since mergeTime, the merge is
            // restarted from the current draw values. After that, merging is cleared first so that
            // removeCell does not return early.
            if (((int) (world.lastUpdateTime - this.mergeTime)) <= 150) {
                startMerge(this.parentCell);
                return;
            }
            this.merging = false;
            removeCell();
        }
    }

    /**
     * Does nothing while a merge is running. Losing the last owned cell sets started and reports
     * the score.
     */
    public void removeCell() {
        if (this.merging) {
            return;
        }
        Cell cell = world.cellPool.get(this.id);
        world.cells.remove(cell);
        world.cellPool.remove(this.id);
        if (world.ownCells.remove(this)) {
            world.started = true;
            if (world.ownCells.size() == 0) {
                world.reportScore();
            }
        }
        world.visibleIds.remove(this.id);
        if (this.trail != null) {
            this.trail.clear();
        }
        // The animated skin is released so its resources are not held after the cell is gone.
        if (this.animSkin != null) {
            this.animSkin.release();
        }
    }

    /**
     * Snapshots the current draw position and size as the new start values and restarts the clock,
     * so the animation continues smoothly from where the cell is now.
     */
    public void startMerge(Cell cell) {
        this.merging = true;
        this.parentCell = cell;
        this.animStartTime = world.lastUpdateTime;
        this.startSize = this.size;
        this.startX = this.drawX;
        this.startY = this.drawY;
        this.targetX = cell.drawX;
        this.targetY = cell.drawY;
        this.targetSize = 0;
    }

    /**
     * Integer division: size 150 gives 22500 / 100 = 225, while size 9 gives 81 / 100 = 0.
     */
    public int massValue() {
        int currentSize = this.size;
        return currentSize * currentSize / 100;
    }

    public boolean isOpaque() {
        Color color = this.color;
        return color != null && color.a > 0.97f;
    }

    /**
     * Does nothing without a board or with zoom disabled. The trail and its tile buffer are
     * created together on first use, so trail is non-null after any call that gets past the guard.
     */
    public void addTrailPoint(boolean addPoint) {
        if (world.board != null && world.zoomEnabled) {
            if (this.trailTile == null) {
                this.trailTile = new Vector2();
                this.trail = new ArrayList<>();
            }
            // Writes the camera's tile coordinates into trailTile, which getTile then reads.
            Tile.positionTile(world.cameraCenter.x, world.cameraCenter.y, world.board.width, world.board.height, this.trailTile);
            Tile tile = world.board.getTile((int) this.trailTile.x, (int) this.trailTile.y);
            // A point is kept only when the camera lies on a known board tile. Passing false clears
            // the whole trail.
            if (addPoint) {
                if (tile != null) {
                    this.trail.add(new Vector2(this.drawX, this.drawY));
                }
            } else {
                this.trail.clear();
            }
        }
    }

    /**
     * Null and transparent colors are ignored. An unchanged or locked color is skipped unless the
     * cell is an owned player cell. Coin cells copy their first accepted color into originalColor,
     * and later colors leave that copy alone.
     */
    public void setColor(Color color) {
        if (color != null) {
            if (!color.equals(ThemeColors.TRANSPARENT)) {
                if (AppHelper.isSameColor(this.color, color) || this.colorLocked) {
                    if (!this.ownedPlayerCell) {
                        return;
                    }
                }
                this.color = color;
                if (this.typeId == CellType.COIN_CELL.typeId){
                    if(this.originalColor == null )
                    {
                        this.originalColor = new Color(this.color);

                    }


                }
                dimColor();
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecondarySkin(TextureAtlas.AtlasRegion skin) {
        this.secondarySkin = skin;
    }

    @Override
    public String toString() {
        return "Cell{type=" + this.type + ", pID=" + this.ownerId + ", id=" + this.id + ", name='" + this.name + "', size=" + this.size + '}';
    }

    public void applySkin(TextureAtlas.AtlasRegion skin,final String skinName) {
        if (skin == null || skinName == null) {
            return;
        }
        this.skin = skin;
        this.customSkin = SkinRules.isCustom(skinName);
        dimColor();
    }

    /**
     * ownedPlayerCell is recomputed from typeId, so it is only true for owned cells of the player
     * type.
     */
    public void setOwned(boolean isOwned) {
        this.owned = isOwned;
        this.ownedPlayerCell = isOwned && this.typeId == CellType.PLAYER_CELL.typeId;
    }

    public void interpolateSize() {
        // The position uses 800 as the third interpolate argument while merging and 100 otherwise.
        int time = (int) (world.lastUpdateTime - this.animStartTime);
        if (this.merging) {
            this.drawX = (int) AppHelper.interpolate(this.startX, this.targetX, 800.0f, time);
            this.drawY = (int) AppHelper.interpolate(this.startY, this.targetY, 800.0f, time);
        } else {
            this.drawX = (int) AppHelper.interpolate(this.startX, this.targetX, 100.0f, time);
            this.drawY = (int) AppHelper.interpolate(this.startY, this.targetY, 100.0f, time);
        }
        // Type ids above EJECT use zoomBase times 4 for size. At or below EJECT, size and
        // innerSize use zoomBase times 1.2 and 0.7, each times 4 again while merging. Example:
        // zoomBase 70 gives 84 and 49 normally, and 336 and 196 while merging.
        if (this.typeId > CellType.EJECT.typeId) {
            this.size = (int) AppHelper.interpolate(this.startSize, this.targetSize, zoomBase * 2.0f * 2.0f, time);
        } else {
            this.size = (int) AppHelper.interpolate(this.startSize, this.targetSize, zoomBase * 2.0f, time);
            if (this.merging) {
                this.size = (int) AppHelper.interpolate(this.startSize, this.targetSize, zoomBase * 1.2f * 4.0f, time);
                this.innerSize = (int) AppHelper.interpolate(this.innerStartSize, this.innerTargetSize, zoomBase * 0.7f * 4.0f, time);
            } else {
                this.size = (int) AppHelper.interpolate(this.startSize, this.targetSize, zoomBase * 1.2f, time);
                this.innerSize = (int) AppHelper.interpolate(this.innerStartSize, this.innerTargetSize, zoomBase * 0.7f, time);
            }
        }
        this.diameter = this.size * 2;
    }
}
