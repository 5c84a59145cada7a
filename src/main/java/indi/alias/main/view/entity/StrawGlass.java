/*
 * Lays out the straw selection: png lines become images, and each straw_N line becomes a rotated
 * Straw actor. Straws are collected first and inserted only after the loop, so glassFront exists
 * whatever order the CSV lists them in.
 */
package indi.alias.main.view.entity;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import df.util.type.NumberUtil;
import df.util.type.StringUtil;

import indi.alias.main.model.GDXLayoutCsvLine;
import indi.alias.main.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrawGlass extends BaseView {
    private List<Straw> strawList = new ArrayList<>();
    private Map<Integer, Float> strawIdxToDegreeMap = new HashMap<>();
    private Image glassFront;

    public StrawGlass() {
        super("layout/entity/straw_glass.csv");
        // These are tilts in degrees per straw index; an index without an entry gives null, which
        // fails when unboxed for setRotation() or getStrawRotation().
        strawIdxToDegreeMap.put(1, 15f);
        strawIdxToDegreeMap.put(2, -15f);
        strawIdxToDegreeMap.put(3, -10f);
        strawIdxToDegreeMap.put(4, 10f);
        strawIdxToDegreeMap.put(5, 0f);
        List<GDXLayoutCsvLine> lineList = gdxCM.getCsvLineList();
        for (int i = 0; i < lineList.size(); i++) {
            GDXLayoutCsvLine line = lineList.get(i);
            if (StringUtil.endsWith(line.texture, ".png")) {
                Image image = createImage(line, "image/straw_selection/");
                addActor(image);
                if (StringUtil.equals(line.texture, "glass_front.png")) {
                    glassFront = image;
                    glassFront.setTouchable(Touchable.disabled);
                }
            }
            else if (StringUtil.startWith(line.texture, "straw_")) {
                String[] array =  StringUtil.split(line.texture, "_");
                if (array.length > 1) {
                    // straw_3 splits into straw and 3, giving index 3.
                    int idx = NumberUtil.toInt(array[1]);
                    Straw straw = new Straw(idx);
                    straw.setPosition(line.leftX, line.bottomY);
                    // The name holds the index so sortAndAddStraw() can match it.
                    straw.setName(String.valueOf(idx));
                    straw.setRotation(strawIdxToDegreeMap.get(idx));
                    strawList.add(straw);
                }
            }
        }

        sortAndAddStraw();
    }

    public List<Straw> getStrawList() {
        return strawList;
    }

    private void sortAndAddStraw() {
        // Each straw is inserted directly before glassFront, so later ones draw above earlier
        // ones: straw 1 ends up topmost and straw 3 lowest, all behind the glass front. Straws
        // with other names are never added.
        String[] strIdxArray= new String[]{"3", "5", "4", "2", "1"};
        for (int i = 0; i < strIdxArray.length; i++) {
            String strawIdx = strIdxArray[i];
            for (Straw straw : strawList) {
                if (StringUtil.equals(straw.getName(), strawIdx)) {
                    addActorBefore(glassFront, straw);
                }
            }
        }
    }

    public float getStrawRotation(int strawIdx) {
        return strawIdxToDegreeMap.get(strawIdx);
    }
}
