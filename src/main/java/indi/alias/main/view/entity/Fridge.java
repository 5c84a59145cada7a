/*
 * Lays out a fridge from fridge.csv: each png row becomes an image loaded from image/freezing/,
 * and the "/[self]/" row sizes the group. Only the closed-door image listens for touches. A touch
 * is a hit when its point, converted to the group's coordinates, falls inside the hidden handle
 * image's bounds; a hit runs the pending open callback once and then opens the door. open(b)
 * records b in isOpen, but the opened door is shown only when canOpen is also true.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import df.util.Util;
import df.util.type.LogUtil;
import df.util.type.StringUtil;

import indi.alias.main.AudioManager;
import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.List;

public class Fridge extends BaseView {
    public final static String TAG = Util.toTAG(Fridge.class);

    private Image closed;
    private Image opend;
    private Image handle;

    private GDXLayoutCsvLine fridgeSize;
    private boolean isOpen = false;
    private Runnable openCallback;
    private boolean canOpen = true;

    /**
     * The layout must hold the closed-door, handle and "/[self]/" rows, because fridgeSize, closed
     * and handle are dereferenced below without checks.
     */
    public Fridge() {
        super("layout/entity/fridge.csv");

        List<GDXLayoutCsvLine> list = gdxCM.getCsvLineList();
        for (int i = 0; i < list.size(); i++) {
            GDXLayoutCsvLine line = list.get(i);

            if (StringUtil.endsWith(line.texture, ".png")) {
                Image image = createImage(line, "image/freezing/");
                addActor(image);

                if (StringUtil.equals(line.texture, "door_closed.png")) {
                    closed = image;
                } else if (StringUtil.equals(line.texture, "door_opened.png")) {
                    opend = image;
                    opend.setVisible(false);
                } else if (StringUtil.equals(line.texture, "door_handle.png")) {
                    handle = image;
                    // The handle stays hidden, but its bounds still serve as the hit area for
                    // opening.
                    handle.setVisible(false);
                }
            } else if (StringUtil.equals(line.group, "/[self]/")) {
                fridgeSize = line;
            }
        }

        setSize(fridgeSize.width, fridgeSize.height);

        closed.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                AudioManager.getInstance().playSound("mfx/btn.mp3");
                // Both points are converted to the fridge group's space so they can be compared.
                // The handle's local (0,0) becomes its bottom-left corner there.
                Vector2 handlePos = handle.localToParentCoordinates(new Vector2());
                Vector2 pos = closed.localToParentCoordinates(new Vector2(x, y));
                LogUtil.d(TAG, "touchDown [", x, ",", y, "] handle[", handle.getX(), ",", handle.getY(), "]");

                // All four edges are inclusive. With the handle at (100,200) and a size of 40x80,
                // touches at x 100..140 and y 200..280 open the door.
                if (pos.x >= handlePos.x && pos.x <= handlePos.x + handle.getWidth()
                        && pos.y >= handlePos.y && pos.y <= handlePos.y + handle.getHeight()) {

                    // The callback is cleared after it runs, so it fires once per setOpenCallback
                    // call even if the handle is touched again. It runs before the door images
                    // switch.
                    if (openCallback != null) {
                        openCallback.run();
                        openCallback = null;
                    }

                    open(true);
                }

                // The button sound plays on every touch of the door, hit or miss. The default
                // InputListener.touchDown returns false, so this listener gets no further events
                // for that touch.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    public void setOpenCallback(Runnable r) {
        this.openCallback = r;
    }

    /**
     * With canOpen false, open(true) still sets isOpen to true but keeps showing the closed door.
     */
    public void open(boolean b) {
        isOpen = b;

        if (isOpen && canOpen) {
            closed.setVisible(false);
            opend.setVisible(true);
        } else {
            opend.setVisible(false);
            closed.setVisible(true);
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean b) {
        this.canOpen = b;
    }
}
