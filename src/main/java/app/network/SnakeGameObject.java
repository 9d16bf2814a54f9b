/*
 * Models a game cell together with its animation. Each new instance adds itself to the shared
 * static gameState registries: cellsById and allCells, plus playerCells and feedCells when it is a
 * PLAYER_CELL or FEED. For this reason gameState must be set before the first construction. The
 * constructor also picks the starting size, applies a color based on the cell type and asks
 * SkinCache for skins. Each frame, animate() eases position, size and display scale from their old
 * values toward their targets, using time elapsed against gameState.lastUpdate. markEaten,
 * tickEaten and remove run the eaten animation and then take the cell out of the registries.
 */
package app.network;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;

import app.catalog.MonsterCatalog;
import app.catalog.ThemeColors;
import app.model.CellType;
import app.model.SkinCategory;
import app.model.HatType;
import app.support.AppHelper;
import app.catalog.GameSettings;
import snake.view.RenderSettings;

public class SnakeGameObject implements Comparable<SnakeGameObject>
{
	private final static Color[] cellColors =
			{
					new Color(0.56470590829849243164f, 0.99215686321258544922f, 0.43137255311012268066f, 1),
					new Color(0.32156863808631896973f, 0.83921569585800170898f, 0.17647059261798858643f, 1),
					new Color(0.58431372642517089844f, 0.83921569585800170898f, 0.17647059261798858643f, 1),
					new Color(0.17647059261798858643f, 0.83921569585800170898f, 0.47450980544090270996f, 1),
					new Color(0.17647059261798858643f, 0.83921569585800170898f, 0.78431373834609985352f, 1),
					new Color(0.83921569585800170898f, 0.55294117927551269531f, 0.17647059261798858643f, 1),
					Color.LIME,
					Color.CYAN
			};

	/**
	 * Filled once by the static block with food_1 to food_20. A fruit food skin is chosen as
	 * cellId % 20, so cellId 45 maps to index 5, which is food_6.
	 */
	private static final String foodNames[] = new String[20];
	private SnakeGameObject absorber;
	/**
	 * Shared by all cells and computed by the first constructor call only. Because the computed
	 * value is at least 50, it is never 0 again and is never recomputed.
	 */
	private static float baseSpeed = 0;

	static
	{
		for (int i = 0; i < foodNames.length; i++)
		{
			foodNames[i] = "food_" + (i + 1);
		}
	}

	public static TextureAtlas.AtlasRegion defaultRegion = null;

	public final CellType cellType;

	public final byte cellTypeId;
	public int cellId;
	public int hatId = HatType.NO_HAT.id;
	public boolean premium;
	public int playerId	= 0;
	public String name;
	public boolean owned;
	public TextureAtlas.AtlasRegion skinRegion, hatRegion;
	/**
	 * If this is a player cell and the user owns the player, the cell has a skin
	 */
	public boolean hasSkin = false;
	/**
	 * If this cell is owned by the player, then this is true
	 */
	public boolean ownPlayerCell = false;
	public boolean isMe = false;

	public float displayScale;
	public float targetScale;
	public float startScale;
	public int diameter;
	public long updateTime;

	public int x;
	public int y;

	public long lastMoveTime;
	public int newX;
	public int newY;
    public int oldX;
	public int oldY;
	public boolean moved;

    public int targetSize;
	public int size;
	public int oldSize;
	public long sizeChangeTime;

    public float aspectX;
	public float aspectY;


	public Color color = ThemeColors.TRANSPARENT;
	/**
	 * If true, the cell color cannot be changed unless this is the player's own cell
	 */
	public boolean colorLocked = false;

	public boolean hasLabel;
	public boolean active = true;
	public boolean hidden;
	public boolean highlighted;

	public boolean shielded;
	public boolean splitting;
	public boolean merging;

	public boolean dead;
	/** Food and ejected mass that is not set stationary wobbles in place. */
	public boolean stationary;
	public int skinIndex		= 0;
	public boolean hasPlayerColor;
	public boolean eaten;
	public long eatenTime = 0L;
	public Color baseColor;
	public float rotationSpeed;
	public float rotationDelta;

	/**
	 * Static registry and clock shared by every cell. The constructor and most methods dereference
	 * it.
	 */
	static GameController gameState;
	
	public SnakeGameObject(int cellId, int playerId, int x, int y, int size, Color color, boolean myCell, String name, String skinHash, byte cellTypeId, int skinIndex, boolean premium)
    {
		this.rotationSpeed = (float) ((Math.random() * 2 - 1) * 0.0225f);
		this.rotationDelta = 0.00001f;
		this.premium = premium;
		this.skinIndex = skinIndex;
		if(baseSpeed == 0)
		{
			// Larger sizeAnimationSpeed values give faster animation, with a floor of 50. For
			// example, 0.05 gives 100 − 30 = 70, while 0.1 gives 40, which is clamped to 50.
			baseSpeed = Math.max(50f, (100f - (GameSettings.controls.sizeAnimationSpeed * 3f * 200f)));
		}
		// The cell is registered before any of its own fields are assigned.
		gameState.cellsById.put(cellId, this);
    	gameState.allCells.add(this);
		if (cellTypeId == CellType.PLAYER_CELL.id || cellTypeId == CellType.FEED.id) {
			gameState.playerCells.add(this);
			gameState.feedCells.add(this);
		}

		this.cellId = cellId;
		this.cellTypeId = cellTypeId;
		this.cellType = CellType.fromId(cellTypeId);
		// cellId, cellTypeId and playerId must be set before the refresh calls below, because both
		// read them.
		this.playerId = playerId;

		// Determine skin ownership and whether this cell is ours
		refreshSkin();
		refreshIsMe();

		// Copy over size / location.
		this.oldX = x;
		this.newX = x;
		this.x = x;
		this.oldY = y;
		this.newY = y;
		this.y = y;

        // Non-food, non-eject cells start at full size when they are larger than 51 or when
        // camera.z is not above 0.13. All other cells, including every food and eject cell, start
        // at size 1 and grow to targetSize in animate().
        if(cellTypeId != CellType.FOOD.id && cellTypeId != CellType.EJECT.id && (size > 51 || !(gameState.camera.z > 0.13)))
		{
			this.targetSize = size;
			this.size = size;
			oldSize = size;
		}
		else
		{
			this.size = 1;
			this.oldSize = 1;
			targetSize = size;
		}

		// Copy over size stuff.
		this.sizeChangeTime = gameState.lastUpdate;

		// Read player color, if it is set, we must store that value.
		if(color != null)
		{
			// The packed color bits are compared with one fixed value per theme. The result is
			// read later by applyTypeColor for VIRUS and MOTHER_CELL.
			if(GameSettings.useDarkColors)
			{
				hasPlayerColor = color.toIntBits() == -10264114;
			}
			else
			{
				hasPlayerColor = color.toIntBits() == -10263602;
			}
		}

		// This must run before the colors are applied, because setColor lets the player's own
		// cells override a locked color.
		setOwned(myCell);

		// A transparent input becomes a random cell color for FOOD and FEED and white otherwise.
		// applyTypeColor then uses it only if no type color sticks.
		if(color != null && color.equals(ThemeColors.TRANSPARENT))
		{
			color = randomColor(color);
			applyTypeColor(color, cellTypeId);
		}
		else
		{
			applyTypeColor(color, cellTypeId);
		}

		if(name != null)
		{
			setName(name);
		}

		SkinCache skinCache = SkinCache.getInstance();
		// Apply skin based on cell type.
		if (cellTypeId == CellType.UNKNOWN.id || cellTypeId == CellType.PLAYER_CELL.id)
		{
			// Player and unknown cells always request a custom skin by name. If skins are shown,
			// they also request a premium skin by hash, or otherwise a free skin by the lowercased
			// name when the name is not empty.
			if(this.name != null || skinHash != null)
			{
				skinCache.requestCustomSkin(this, this.name);
				
				if(GameSettings.showSkins)
				{
					String id = this.name == null ? null : this.name.toLowerCase();
					
					if(GameSettings.premiumNames)
					{
						skinCache.requestSkin(this, skinHash, SkinCategory.PREMIUM);
					}
					else if(this.name != null && this.name.length() > 0)
					{
						skinCache.requestSkin(this, id, SkinCategory.FREE);
					}
				}
			}
		}
		else
		{
			hasLabel = true;
			// Determine the food name
			String skinName = CellType.fromId(cellTypeId).skinName;
			// Other types get a label and a system skin named after their type. When fruit food is
			// on, food uses one of the food_N names instead, picked by cellId.
			if (RenderSettings.fruitFood && cellTypeId == CellType.FOOD.id)
			{
				skinName = foodNames[this.cellId % foodNames.length];
			}
			if(!skinName.isEmpty())
				skinCache.requestSkin(this, skinName, SkinCategory.SYSTEM);
			if(this.name != null && !this.name.isEmpty())
			{}
		}
    }

	private void checkSkin() {
        if(skinRegion != null)
        {
            String name = skinRegion.name;
            if (MonsterCatalog.specialNames.contains(name)) {}
        }
    }

    /**
     * Example: a 300 by 150 original gives aspectX = 2 and aspectY = 1, since the larger ratio is
     * kept and the other becomes 1.
     */
    private void updateAspect(TextureAtlas.AtlasRegion skin) {
        float width = skin.originalWidth;
        float height = skin.originalHeight;
        float tw = width/height;
        float th = height/width;

        if (tw > th)
            th = 1;
        else
            tw = 1;

        this.aspectX = tw;
        this.aspectY = th;
    }

	/**
	 * Gets a random food color
	 */
	private Color randomColor(Color orig) {
		// FOOD and FEED draw one of the 8 colors at random, and every other type gets white. orig
		// is not read.
		Color picked = Color.WHITE;
		switch (cellType)
        {
            case FOOD:
                picked = cellColors[(int) (Math.random() * cellColors.length)];
                break;
            case FEED:
                picked = cellColors[(int) (Math.random() * cellColors.length)];
                break;
        }
		return picked;
	}

	/**
	 * Determines what type of color to assign this cell based on its current settings.
	 */
	private void applyTypeColor(Color color, int type) {
        switch (CellType.fromId(type))
        {
            case EJECT:
                setColor(ThemeColors.getColor(6));
                break;
            case FOOD:
                setColor(ThemeColors.getColor(3));
                break;
            case VIRUS:
            case MOTHER_CELL:
                if (hasPlayerColor)
                    setColor(ThemeColors.getColor(5));
                else
                    setColor(ThemeColors.getColor(4));
                break;
            default:
                // No special color for other cells.
                break;
        }

        // The color is locked once the type color is applied, so later setColor calls cannot
        // change it, except on the player's own cells. If this.color is still null or transparent,
        // either because the type has no special color or because setColor rejected it, the lock
        // is lifted and the given color is used.
        colorLocked = true;

        // Only fall back to the given color when no type color was applied
        if (this.color == null || this.color.equals(ThemeColors.TRANSPARENT))
        {
            colorLocked = false;
            setColor(color);
        }
    }

	public void refreshSkin() {
		if (cellTypeId != CellType.PLAYER_CELL.id) return;
		// Only player cells are updated. A player cell shows a skin when its playerId is in
		// ownedPlayers and debug mode is off.
		hasSkin = gameState.ownedPlayers.contains(playerId) && !GameSettings.DebugSettings.enabled;
    }

	public void refreshIsMe() {
		isMe = gameState.myCellIds.contains(cellId);
	}

	@Override
	public int compareTo(SnakeGameObject another) {
		// Sorts by targetSize in ascending order, and breaks ties by skinIndex in descending
		// order.
		int sizeDif = Float.compare(this.targetSize, another.targetSize);
		return sizeDif != 0 ? sizeDif : Integer.compare(another.skinIndex, this.skinIndex);
	}

	public void tickEaten() {
		if (this.eaten) {
			// Time is measured from eatenTime. Up to 140, each tick re-aims the cell at the
			// absorber's current position through markEaten. Past 140, eaten is cleared first,
			// because remove() ignores eaten cells.
			int timeDif = (int) (gameState.lastUpdate - eatenTime);
			if (timeDif > 140) {
				this.eaten = false;
				this.remove();
			} else {
				markEaten(this.absorber);
			}
		}
	}

	public void remove() {
		if (eaten) return; // Ignore
		SnakeGameObject cell = gameState.cellsById.get(cellId);
		gameState.allCells.remove(cell);
		gameState.cellsById.remove(cellId);
		if (this.cellTypeId == CellType.PLAYER_CELL.id || this.cellTypeId == CellType.FEED.id) {
			gameState.playerCells.remove(cell);
			gameState.feedCells.remove(cell);
		}
		// Losing one of our own cells sets pendingEnd for the game controller.
		int ownIndex = gameState.ownCells.indexOf(this);
		if (ownIndex != -1) {
			gameState.pendingEnd = true;
			gameState.ownCells.remove(ownIndex);
		}

		gameState.myCellIds.remove(cellId);
	}

	public void markEaten(SnakeGameObject absorber) {
		eaten = true;
		this.absorber = absorber;
		// Both timers restart from the current position and size, so the cell glides toward the
		// absorber and shrinks to 0. The cell leaves playerCells and feedCells right away but
		// stays in allCells and cellsById until remove().
		updateTime = gameState.lastUpdate;
		oldX = x;
		oldY = y;
		newX = absorber.x;
		newY = absorber.y;

		oldSize = size;
		targetSize = 0;
		sizeChangeTime = updateTime;
		if (this.cellTypeId == CellType.PLAYER_CELL.id || this.cellTypeId == CellType.FEED.id) {
			gameState.playerCells.remove(this);
			gameState.feedCells.remove(this);
		}
	}

	public int getMass() {
		// Mass grows with the square of size. For example, size 150 gives 22500 / 100 = 225.
		return size * size / 100;
	}

	public void setTargetScale(float scale) {
		// The new animation starts from the scale currently on screen, so a retarget in the middle
		// of an animation does not jump.
		startScale = displayScale;
		targetScale = scale;
	}

	public void setColor(Color color) {
        // A color is accepted when it is non-null and not transparent, and either it differs from
        // the current color while no lock is set, or this is the player's own cell.
        if(color != null && !color.equals(ThemeColors.TRANSPARENT)
				&& (!AppHelper.isSameColor(this.color, color) && !colorLocked || ownPlayerCell))
		{
			this.color = color;

			// Food keeps a copy of the first color it accepts as baseColor.
			if (cellTypeId == CellType.FOOD.id && baseColor == null) {
				baseColor = new Color(this.color);
			}

			checkSkin();
		}
    }

	public void setName(String name) {
		this.name = name;
    }

	public void setHatRegion(TextureAtlas.AtlasRegion region)
	{
		hatRegion = region;
	}

	public void setSkin(TextureAtlas.AtlasRegion region, String hash) {
		if(region != null && hash != null)
		{
            skinRegion = region;
            this.updateAspect(this.skinRegion);
            this.checkSkin();
        }
    }

	@Override
	public String toString()
	{
		return "SnakeGameObject{" +
				"cellTypeId=" + cellTypeId +
				", cellType=" + cellType +
				", id=" + cellId +
				", pID=" + playerId +
				", name='" + name + '\'' +
				", isMe=" + isMe +
				", x=" + x +
				", y=" + y +
				", ox=" + oldX +
				", oy=" + oldY +
				", nx=" + newX +
				", ny=" + newY +
				", oSize=" + oldSize +
				", size=" + size +
				", updateTime=" + updateTime +
				", skinIndex=" + skinIndex +
				'}';
	}

	public void setOwned(boolean owned)
	{
		this.owned = owned;
		// ownPlayerCell is true only for owned PLAYER_CELL cells, not for other owned types.
		this.ownPlayerCell = this.owned && cellTypeId == CellType.PLAYER_CELL.id;
	}

	/**
	 * Animates this cell.
	 */
	public void animate()
	{
		int timeDif = (int)(gameState.lastUpdate - updateTime);
		int timeStepDif = (int)(gameState.lastUpdate - lastMoveTime);
		int timeSizeDif = (int)(gameState.lastUpdate - sizeChangeTime);
		// The progress fraction is clamped to 1. For example, with baseSpeed 70 and 35 elapsed
		// since lastMoveTime, the scale is halfway from startScale to targetScale.
		displayScale = MathUtils.lerp(startScale, targetScale, Math.min(timeStepDif / baseSpeed, 1));
		float spawnSpeed = 100;

		if(cellTypeId == CellType.EJECT.id || cellTypeId == CellType.FOOD.id)
		{
			// Eject and food cells pass 250 instead of 100 as the speed argument when their
			// position is interpolated.
			spawnSpeed = 250;
		}
		// Get the current step position.
		x = (int)AppHelper.interpolate(oldX, newX, spawnSpeed, timeDif);
		y = (int)AppHelper.interpolate(oldY, newY, spawnSpeed, timeDif);
		moved = newX != oldX || newY != oldY;

		// Get the current size.
		if (cellTypeId == CellType.PLAYER_CELL.id) {
			// Player cells pass baseSpeed to the size interpolation, and all other cells pass
			// twice that value. diameter always follows as twice the size.
			size = (int) AppHelper.interpolate(oldSize, targetSize, baseSpeed, timeSizeDif);
		} else {
			size = (int) AppHelper.interpolate(oldSize, targetSize, baseSpeed * 2f, timeSizeDif);
		}
		diameter = size * 2;
	}


}
