/*
 * Holds one layout row in public fields, with value equality over all seven of them. Public fields
 * and the implicit no-argument constructor are what CsvMatrix needs to fill a row from a header
 * that names these fields. equals and hashCode agree, so rows can be compared or kept in hash
 * sets.
 */
package df.util.engine.layout;

/**
 * One layout row: a texture or a named box, placed by its left x and its top y measured from the
 * top of the layout. The row of group /[self]/ gives the layout's own size.
 */
public class LayoutCsvLine {
    public String group;
    public String texture;
    public int leftX;
    public int topY;
    public int width;
    public int height;
    public int zOrder;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LayoutCsvLine)) {
            return false;
        }

        LayoutCsvLine that = (LayoutCsvLine) o;

        // Two null groups or two null textures count as equal, while a null texture never equals a
        // row that has any text.
        return leftX == that.leftX && topY == that.topY && width == that.width
                && height == that.height && zOrder == that.zOrder
                && (group != null ? group.equals(that.group) : that.group == null)
                && (texture != null ? texture.equals(that.texture) : that.texture == null);
    }

    @Override
    public int hashCode() {
        int result = group != null ? group.hashCode() : 0;
        result = 31 * result + (texture != null ? texture.hashCode() : 0);
        result = 31 * result + leftX;
        result = 31 * result + topY;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + zOrder;
        return result;
    }
}
