/*
 * Layout row with an extra bottom-origin y value; equality and hashing add that value to the
 * parent's fields.
 */
package indi.alias.main.model;

import df.util.engine.layout.LayoutCsvLine;

public class GDXLayoutCsvLine extends LayoutCsvLine {
    /**
     * Set by GDXCsvMatrix after loading; it stays 0 until then.
     */
    public int bottomY;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GDXLayoutCsvLine)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        GDXLayoutCsvLine that = (GDXLayoutCsvLine) o;

        return bottomY == that.bottomY;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds bottomY into the parent hash with the usual multiplier of 31.
        result = 31 * result + bottomY;
        return result;
    }
}
