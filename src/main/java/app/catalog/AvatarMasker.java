/*
 * Cuts a bitmap into a 512 by 512 circle. cropCircle first draws an opaque disc of radius 256,
 * then draws the source scaled into the square with SRC_IN, so only pixels over the disc keep
 * their colour and the corners stay transparent.
 */
package app.catalog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class AvatarMasker {
    private final Canvas canvas;
    private final Paint paint;
    private final Paint clipPaint = new Paint();
    private final Rect bounds;
    private final int radius = 256;
    private final int border = 256;
    private final int padding = 256;
    private final int size = 512;

	public AvatarMasker() {
        this.canvas = new Canvas();
	    this.paint = new Paint();
		this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		this.bounds = new Rect(0, 0, 512, 512);
	}

	/**
	 * Synchronized because every call shares one Canvas; each call still returns a new bitmap.
	 */
	public synchronized Bitmap cropCircle(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bounds.width(), bounds.height(),
                Bitmap.Config.ARGB_8888);
		canvas.setBitmap(output);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(bounds.width() / 2.0f, bounds.height() / 2.0f, radius, clipPaint);
		canvas.drawBitmap(bitmap, null, bounds, paint);
		return output;
	}

	public int getSize() {
		return size;
	}
}
