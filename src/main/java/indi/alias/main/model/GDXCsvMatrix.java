/*
 * Loads a CSV layout as UTF-8, converts each row's vertical position from a top origin to a bottom
 * origin, then orders the rows by descending zOrder. The height used for the conversion comes from
 * the row whose group is "/[self]/", with Define.BASE_HEIGHT as the fallback when no such row
 * exists.
 */
package indi.alias.main.model;

import df.util.type.CsvMatrix;
import df.util.type.LogUtil;

import indi.alias.main.Define;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;

public class GDXCsvMatrix<T extends GDXLayoutCsvLine> extends CsvMatrix<T> implements Comparator<GDXLayoutCsvLine> {

    public GDXCsvMatrix(Class clazz) {
        super(clazz);
    }

    @Override
    public void loadFromFile(String filename, InputStream is) {
        // Rows must be fully loaded before adjustCsvLine runs, because the conversion reads every
        // row.
        loadFromFile(filename, is, "UTF-8");
        adjustCsvLine();
    }

    private void adjustCsvLine() {
        GDXLayoutCsvLine selfCsvLine;
        try {
            // get(0) throws when no "/[self]/" row exists; the catch turns that into a null self
            // line and the fallback height below.
            selfCsvLine = (GDXLayoutCsvLine)(getCsvLineList("group", "/[self]/").get(0));
        } catch (Exception ex) {
            LogUtil.eout(TAG, "adjustCsvLine error. self csvLine info is null, please check your csv config.", "group", ", ");
            selfCsvLine = null;
        }

        // Convert top-based layout coordinates to bottom-based ones; without a self line a height of 1024 is assumed
        for (T csvLine : getCsvLineList()) {
            // The self row keeps its original values, so its height stays usable as the reference
            // for every other row.
            if (csvLine.group.equals("/[self]/")) {
                continue;
            } else if (null != selfCsvLine) {
                // Example: self height 800, topY 100, height 50 gives bottomY 650, and topY then
                // becomes 700, the top edge measured from the bottom.
                csvLine.bottomY = selfCsvLine.height - csvLine.topY - csvLine.height;
                csvLine.topY = csvLine.bottomY + csvLine.height;
            } else {
                csvLine.bottomY = Define.BASE_HEIGHT - csvLine.topY - csvLine.height;
                csvLine.topY = csvLine.bottomY + csvLine.height;
            }
        }

        // Sorting runs after the conversion, so the coordinates travel with their rows into the
        // new order.
        Collections.sort(getCsvLineList(), this);
    }

    @Override
    public int compare(GDXLayoutCsvLine c1, GDXLayoutCsvLine c2) {
        if (c1.zOrder < c2.zOrder) {
            return 1;
        } else if (c1.zOrder > c2.zOrder) {
            return -1;
        } else {
            return 0;
        }
    }
}
