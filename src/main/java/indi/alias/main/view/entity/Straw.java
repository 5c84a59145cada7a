/*
 * Builds a straw actor. Indices 3, 4 and 5 are assembled from several images in their own CSV
 * layout and sized by its /[self]/ line; any other index is a single image.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import df.util.type.StringUtil;

import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.List;

public class Straw extends BaseView {
    private int strawIdx;
    private GDXLayoutCsvLine selfLine;

    public Straw(int idx) {
        strawIdx = idx;
        // The layout CSV for these indices needs a /[self]/ line, because selfLine is read after
        // the loop.
        if (idx == 3 || idx == 4 || idx == 5) {
            parseCsvLayout("layout/entity/straw_" + idx + ".csv");
            List<GDXLayoutCsvLine> lineList = gdxCM.getCsvLineList();
            for (int i = 0; i < lineList.size(); i++) {
                GDXLayoutCsvLine line = lineList.get(i);
                if (StringUtil.endsWith(line.texture, ".png")) {
                    addActor(createImage(line, "image/straw_selection/straws/"));
                }
                else if (StringUtil.equals(line.group, "/[self]/")) {
                    selfLine = line;
                }
            }
            setSize(selfLine.width, selfLine.height);
            // A centred origin makes rotation, as StrawGlass applies it, turn the straw about its
            // middle.
            setOrigin(selfLine.width * .5f, selfLine.height * .5f);
        }
        else {
            Image image = createImage(0, 0, "image/straw_selection/straws/" + idx + ".png");
            setOrigin(image.getWidth() * .5f, image.getHeight() * 0.5f);
            setSize(image.getWidth(), image.getHeight());
            addActor(image);
        }
    }

    public int getStrawIdx () {
        return strawIdx;
    }
}
