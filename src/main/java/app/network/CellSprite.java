/*
 * Holds the display state of one cell: where it was, where it is heading and where it is drawn
 * now, its sizes and scale, and its color and skin region. The constructor sets the old, new and
 * current position to the same point and all three sizes to the same value, so no motion or growth
 * plays at first. It also picks a random spin speed and resolves the starting color. setColor and
 * setSkin can replace the color, the skin region and the aspect values afterwards.
 */
package app.network;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.catalog.ThemeColors;
import app.model.CellType;

public class CellSprite
{
	public final byte cellTypeId;
	public final CellType cellType;
	public int playerId = 0;
	public int cellId;

	public int hatId;
	public boolean premium;

	public int oldX, newX, x;
	public int oldY, newY, y;

    public int targetSize;
	public int size;
	public int oldSize;
	public float scale;
	public int diameter;
	public float startScale;
	public float targetScale;

    public float aspectX;
	public float aspectY;


	private final static Color[] foodColors =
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
	public Color color = ThemeColors.TRANSPARENT;
	public TextureAtlas.AtlasRegion skinRegion;

	public boolean colorLocked = false;
	public boolean visible;
	public boolean hidden;
	public boolean shielded = false;

	public boolean hasLabel;

	public boolean animating;

	public long creationTime;

	public long timestamp = 0L;

	public float rotationSpeed;
	public float rotationDelta;

	public CellSprite(int cellId, int playerId, int x, int y, int size, Color color, boolean myCell, String name, String skinHash, byte cellTypeId, int hatId, boolean premium)
    {
		// Math.random() is in [0, 1), so this gives a speed in [-0.0225, 0.0225), and cells spin
		// either way.
		this.rotationSpeed = (float) ((Math.random() * 2 - 1) * 0.0225f);
		this.rotationDelta = 0.00001f;
		this.hatId = hatId;
		this.premium = premium;
		this.cellId = cellId;

		this.cellTypeId = cellTypeId;
		this.cellType = CellType.fromId(this.cellTypeId);
		this.playerId = playerId;

		// Copy over size / location.
		this.oldX = x;
		this.newX = x;
		this.x = x;
		this.oldY = y;
		this.newY = y;
		this.y = y;

		this.targetSize = size;
		this.size = size;
		this.oldSize = size;
		// A transparent color is replaced with randomColor(), which is a random food color for
		// FOOD cells and white for every other type. A null color reaches setColor, which ignores
		// it, so the field keeps its transparent default.
		if(color != null && color.equals(ThemeColors.TRANSPARENT))
		{
			color = randomColor();
			setColor(color);
		}
		else
		{
			setColor(color);
		}
    }

	/**
	 * The larger of the two ratios is kept and the other is set to 1. For example, o = 200 and n =
	 * 100 give tw = 2 and th = 0.5, so aspectX = 2 and aspectY = 1.
	 */
	private void updateAspect(TextureAtlas.AtlasRegion skin) {
        float width = skin.o;
        float height = skin.n;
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
	private Color randomColor() {
		// White is the result for every type except FOOD. Math.random() times the array length,
		// cast to int, gives an index from 0 to 7, so it never runs past the 8 entries.
		Color color2 = Color.WHITE;
		switch (cellType)
        {
            case FOOD:
                color2 = foodColors[(int) (Math.random() * foodColors.length)];
                break;
        }
		return color2;
	}

	public void setColor(Color color) {
        // Null and transparent colors leave the current color unchanged.
        if(color == null || color.equals(ThemeColors.TRANSPARENT))
		{
		}
		else
		{
			this.color = color;
		}
    }

	public void setSkin(TextureAtlas.AtlasRegion r, String hash) {
        if(r != null && hash != null)
		{
            skinRegion = r;
            this.updateAspect(this.skinRegion);
        }
    }

}
