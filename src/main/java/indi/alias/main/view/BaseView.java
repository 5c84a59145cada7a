/*
 * Widget group that holds a parsed CSV layout and builds images and buttons from its rows. A
 * subclass passes a layout path to the constructor, or calls parseCsvLayout later, then reads
 * gdxCM and turns rows into actors with the create helpers. Textures come from CacheManager.
 */
package indi.alias.main.view;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import df.util.engine.gdx.WidgetUtil;

import indi.alias.main.CacheManager;
import indi.alias.main.model.GDXCsvMatrix;
import indi.alias.main.model.GDXLayoutCsvLine;

public abstract class BaseView extends WidgetGroup {
    /**
     * Stays null when the no-argument constructor is used and parseCsvLayout is never called.
     */
    protected GDXCsvMatrix<GDXLayoutCsvLine> gdxCM;

    public BaseView(String csvLayoutPath) {
        parseCsvLayout(csvLayoutPath);
    }

    public BaseView() {
    }

    public void parseCsvLayout(String csvLayoutPath) {
        gdxCM = CacheManager.getInstance().getGdxCM(csvLayoutPath);
    }

    protected Image createImage(GDXLayoutCsvLine csvLine, String textureDir) {
        // The path is plain concatenation, so textureDir must end with a separator, e.g.
        // "image/dialogs/" + "sheet.png".
        String path = textureDir + csvLine.texture;
        Image image = new Image(CacheManager.getInstance().getTexture(path));
        // Uses bottomY, so the row must already have gone through GDXCsvMatrix's coordinate
        // conversion.
        image.setPosition(csvLine.leftX, csvLine.bottomY);
        image.setSize(csvLine.width, csvLine.height);
        return image;
    }

    /**
     * Unlike the row-based overload, this one does not resize the image, so it keeps the texture's
     * own size.
     */
    protected Image createImage(float x, float y, String path) {
        Image image = new Image(CacheManager.getInstance().getTexture(path));
        image.setPosition(x, y);
        return image;
    }

    protected ImageButton createImageButton(GDXLayoutCsvLine csvLine, String up, String down) {
        return WidgetUtil.createImageButton(csvLine, up, down);
    }

    protected ImageButton createImageButton(GDXLayoutCsvLine csvLine, String textureDir, String up, String down) {
        return WidgetUtil.createImageButton(csvLine, textureDir, up, down);
    }

    /**
     * Does nothing by default; GameView calls it on each new step view before adding it.
     */
    public void reset() {
    }
}
