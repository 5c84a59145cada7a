/*
 * Captures the current back buffer into an opaque RGBA Pixmap. It can also write that Pixmap as a
 * timestamped PNG through GdxSaveData.getSaveHandle under "IceSlush".
 */
package df.util.engine.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import df.util.type.TimeUtil;

public class ScreenUtil {

    public static void saveScreenshot() {
        FileHandle fileHandle = GdxSaveData.getSaveHandle("ice_screenshot_" + TimeUtil.toStringOfyyyyMMddHHmmss() + ".png", false, "IceSlush");
        Pixmap pixmap = getScreenshotPixmap();
        PixmapIO.writePNG(fileHandle, pixmap);
        // The Pixmap holds native memory, so it is freed once the PNG is written. A caller of
        // getScreenshotPixmap owns the returned Pixmap in the same way.
        pixmap.dispose();
    }

    public static Pixmap getScreenshotPixmap() {

        int width = Gdx.graphics.getBackBufferWidth();
        int height = Gdx.graphics.getBackBufferHeight();

        // Reads the whole back buffer as RGBA bytes, flipped so that the top row comes first,
        // matching Pixmap row order.
        final byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);

        // force every pixel fully opaque
        for (int i = 4; i <= pixels.length; i += 4) {
            pixels[i - 1] = (byte) 255;
        }

        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setBlending(Pixmap.Blending.None);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

        return pixmap;
    }
}
