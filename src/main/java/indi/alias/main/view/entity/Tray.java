/*
 * Builds an ice tray from a per-index CSV layout, with a hidden water image and a hidden ice image
 * for each mold line. showWaterMold() and showIceMold() reveal them, and isFillAll() reports
 * whether every water image is visible. Unless everything is unlocked, a hidden video lock badge
 * is added. Even-numbered trays start locked when asked to show locks and no unlock has been
 * saved, and setIsLock() toggles the badge and saves the unlock.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import df.util.type.StringUtil;

import indi.alias.main.CacheManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.model.LockedItem;
import indi.alias.main.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class Tray extends BaseView implements LockedItem {
    private boolean isLock;
    private int trayIndex;
    private List<Image> waterMoldList;
    private List<Image> iceMoldList;

    private GDXLayoutCsvLine traySize;
    private Image trayImage;
    private Image videoLock;

    public Tray(int trayIndex) {
        this(trayIndex, false);
    }

    public Tray(int trayIndex, boolean showLock) {
        this.trayIndex = trayIndex;
        waterMoldList = new ArrayList<>();
        iceMoldList = new ArrayList<>();
        parseCsvLayout("layout/entity/tray_" + trayIndex + ".csv");
        List<GDXLayoutCsvLine> lineList = gdxCM.getCsvLineList();
        for (int i = 0, n = lineList.size(); i < n; i++) {
            GDXLayoutCsvLine line = lineList.get(i);
            if (StringUtil.equals(line.group, "/[self]/")) {
                traySize = line;
            }
            else if (StringUtil.equals(line.texture, "tray")) {
                String trayImagePath = "image/ice_making/thums/" + trayIndex + ".png";
                trayImage = createImage(line.leftX, line.bottomY, trayImagePath);
                addActor(trayImage);
            }
            else if (StringUtil.equals(line.texture, "tray_shadow.png")){
                addActor(createImage(line, "image/ice_making/"));
            }
            else if (StringUtil.startWith(line.texture, "mold_")) {
                String[] array = StringUtil.split(line.texture, "_");
                if (array.length < 2) {
                    continue;
                }
                //water first
                Image image = createMold(line, array, "water");
                if (image != null) {
                    waterMoldList.add(image);
                }

                //ice
                image = createMold(line, array, "ice");
                if (image != null) {
                    iceMoldList.add(image);
                }
            }
        }
        // The layout must contain a /[self]/ line, because traySize is read here.
        setSize(traySize.width, traySize.height);

        if (!IceSlushApplication.mHandler.isAllUnlock()) {
            videoLock = createImage(0, 0, "image/common/video_lock.png");
            // The badge is centred horizontally and sits 40 units above the tray's bottom.
            videoLock.setX((traySize.width - videoLock.getWidth()) * .5f);
            videoLock.setY(40);
            videoLock.setVisible(false);
            addActor(videoLock);
            if (showLock) {
                boolean unlocked = GameData.getBoolean(getDataKey(trayIndex));
                // Only even indices can start locked: tray 2 with no saved flag is locked, and
                // tray 3 never is.
                boolean isEvenTray = (trayIndex % 2 == 0);
                if (isEvenTray && !unlocked) {
                    setIsLock(true);
                }
            }
        }
    }

    private String getDataKey(int trayIndex) {
        // Tray 2 uses the key lock_tray2, and a saved true marks that tray as unlocked.
        return "lock_tray" + trayIndex;
    }

    public boolean isLock() {
        return isLock;
    }

    @Override
    public void setIsLock(boolean isLock) {
        // Only a change from locked to unlocked saves, so locking again does not clear the saved
        // unlock.
        if (this.isLock && !isLock) {
            GameData.saveBoolean(getDataKey(trayIndex), true);
        }
        this.isLock = isLock;

        if (isLock) {
            if (videoLock != null) {
                videoLock.setVisible(true);
            }
        } else {
            if (videoLock != null) {
                videoLock.setVisible(false);
            }
        }
    }

    public int getTrayIndex() {
        return trayIndex;
    }

    public List<Image> getWaterMoldList() {
        return waterMoldList;
    }

    public boolean isFillAll() {
        // With no mold lines this loop never runs, and the tray counts as filled.
        for (Image image : waterMoldList) {
            if (!image.isVisible()) {
                return false;
            }
        }
        return true;
    }

    public void showWaterMold() {
        for (Image image : waterMoldList) {
            image.setVisible(true);
        }
    }

    public void showIceMold() {
        for (Image image : iceMoldList) {
            image.setVisible(true);
        }
    }

    private Image createMold(GDXLayoutCsvLine line, String[] extra, String subDirName) {
        // Texture mold_star_flipx splits into mold, star and flipx, which loads
        // image/ice_making/mold_water/star.png mirrored horizontally; the name token is always
        // extra[1].
        String path = "image/ice_making/mold_" + subDirName + "/" + extra[1] + ".png";
        Sprite sprite = new Sprite(CacheManager.getInstance().getTexture(path));
        if (StringUtil.equals(extra[extra.length - 1], "flipx")) {
            sprite.flip(true, false);
        }
        SpriteDrawable drawable = new SpriteDrawable(sprite);
        Image image = new Image(drawable);
        image.setPosition(line.leftX, line.bottomY);
        // A centred origin makes scaling or rotating a mold pivot on its centre.
        image.setOrigin(image.getWidth() * .5f, image.getHeight() * .5f);
        image.setVisible(false);
        // The image is added as a child at once, so z-order follows the CSV and each ice image
        // draws above the water image from the same line.
        addActor(image);
        return image;
    }
}
