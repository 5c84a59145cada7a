/*
 * Builds one selectable glass actor from a shadow image sized by sdwLine, the glass texture for
 * idx sized by line, and sometimes a video lock badge drawn on top. The badge and the locked state
 * are set only for even indices that GameData has not marked as unlocked, and only while
 * IceSlushApplication.mHandler.isAllUnlock() is false. The constructor reads the per-index key to
 * decide this, and setIsLock writes true to the same key when the glass goes from locked to
 * unlocked.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import indi.alias.main.CacheManager;
import indi.alias.main.IceSlushApplication;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.model.GameData;
import indi.alias.main.model.LockedItem;

public class EmptyGlass extends WidgetGroup implements LockedItem {

    private int emptyGlassIdx;
    private Image videoLock;
    private boolean isLock;

    public EmptyGlass(GDXLayoutCsvLine line, GDXLayoutCsvLine sdwLine, int idx) {
        this.emptyGlassIdx = idx;

        // Odd indices such as 1 or 3 never start locked. A saved true for the index means the
        // glass was unlocked earlier, so it starts unlocked.
        if (!IceSlushApplication.mHandler.isAllUnlock() && idx % 2 == 0 && !getLockState(idx)) {
            videoLock = createImage(0, 0, "image/common/video_lock.png");
            // Centers the badge horizontally: a line width of 200 and a badge width of 60 give x =
            // 70.
            videoLock.setX((line.width - videoLock.getWidth()) * 0.5f);
            videoLock.setY(20);

            isLock = true;
        }

        Image image = createGlass(idx);
        image.setSize(line.width, line.height);
        image.setName(String.valueOf(idx));

        Image shadow = createImage(0, 0, "image/glasses_selection/shadow.png");
        shadow.setPosition(15, 0);
        shadow.setSize(sdwLine.width, sdwLine.height);

        // The group carries the index as its name, the same name the glass image has, so a lookup
        // by name finds the glass index.
        setName(image.getName());
        setSize(line.width, line.height);
        setOrigin(Align.bottom);
        // Add order is draw order: the shadow goes under the glass, and the badge is added last so
        // it draws on top.
        addActor(shadow);
        addActor(image);

        if (videoLock != null) {
            addActor(videoLock);
        }
    }

    protected Image createImage(float x, float y, String image) {
        Image out = new Image(CacheManager.getInstance().getTexture(image));
        out.setPosition(x, y);

        return out;
    }

    private Image createGlass(int idx) {
        return createImage(0, 0, "image/glasses_selection/glasses/" + idx + ".png");
    }

    public boolean isLock() {
        return isLock;
    }

    @Override
    public void setIsLock(boolean isLock) {

        // Only a locked-to-unlocked change is saved. Setting the glass locked again writes
        // nothing, so the next construction still reads it as unlocked.
        if (this.isLock && !isLock) {
            GameData.saveBoolean(getDataKey(emptyGlassIdx), true);
        }

        this.isLock = isLock;

        // Glasses built without a badge only change the flag here.
        if (isLock) {
            if (videoLock != null) videoLock.setVisible(true);
        } else {
            if (videoLock != null) videoLock.setVisible(false);
        }
    }

    private boolean getLockState(int idx) {
        return GameData.getBoolean(getDataKey(idx));
    }

    /**
     * For idx 4 this gives "lock_empty_glass4", the key shared by the read and the write.
     */
    private String getDataKey(int idx) {
        return "lock_empty_glass" + idx;
    }
}
