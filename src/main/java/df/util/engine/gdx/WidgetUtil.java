/*
 * Builds scene2d Images and ImageButtons from textures fetched by name from CacheManager, taking
 * button bounds from a GDXLayoutCsvLine. The overloads all lead into the style-based
 * createImageButton, with the checked texture defaulting to none and the origin to
 * Align.bottomLeft. addImageButtonActions then animates the button's inner Image rather than the
 * button itself.
 */
package df.util.engine.gdx;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import df.util.type.StringUtil;

import indi.alias.main.CacheManager;
import indi.alias.main.model.GDXLayoutCsvLine;

public class WidgetUtil {

    public static Image createImage(float x, float y, String textureName) {
        Image image = new Image(CacheManager.getInstance().getTexture(textureName));
        image.setPosition(x, y);
        return image;
    }

    public static ImageButton createImageButton(GDXLayoutCsvLine layoutData, String uTextureName, String dTextureName, String checkedTextureName, int origin) {
        ImageButtonStyle style = new ImageButtonStyle();
        style.imageUp = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture(uTextureName)));
        style.imageDown = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture(dTextureName)));
        // The checked drawable is set only for a non-empty name. Otherwise the style keeps no
        // drawable for the checked state.
        if (!StringUtil.empty(checkedTextureName)) {
            style.imageChecked = new TextureRegionDrawable(new TextureRegion(CacheManager.getInstance().getTexture(checkedTextureName)));
        }
        return createImageButton(style, layoutData.leftX, layoutData.bottomY, layoutData.width, layoutData.height, origin);
    }
    public static ImageButton createImageButton(GDXLayoutCsvLine layoutData, String uTextureName, String dTextureName, String checkedTextureName) {
        return createImageButton(layoutData, uTextureName, dTextureName, checkedTextureName, Align.bottomLeft);
    }
    public static ImageButton createImageButton(GDXLayoutCsvLine layoutData, String uTextureName, String dTextureName, int origin) {
        return createImageButton(layoutData, uTextureName, dTextureName, null, origin);
    }
    public static ImageButton createImageButton(GDXLayoutCsvLine layoutData, String uTextureName, String dTextureName) {
        return createImageButton(layoutData, uTextureName, dTextureName, null, Align.bottomLeft);
    }



    public static ImageButton createImageButton(ImageButtonStyle style, float x, float y, float width, float height, int origin) {
        ImageButton button = new ImageButton(style);
        button.setPosition(x, y);
        button.setSize(width, height);
        // The inner Image is sized to fill the whole button. Its origin is set after sizing
        // because an alignment origin is computed from the current size, and rotation or scale
        // actions then pivot on that point.
        Image image = button.getImage();
        image.setSize(width, height);
        image.setOrigin(origin);
        return button;
    }


    /**
     * Actions run on the inner Image, so the button's own position, size and touch area stay fixed
     * while the image moves or scales.
     */
    public static void addImageButtonActions(ImageButton button, Action action) {
        Image img = button.getImage();
        img.addAction(action);
    }
}
