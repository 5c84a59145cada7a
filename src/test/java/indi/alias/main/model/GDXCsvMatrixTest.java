/*
 * Feeds CSV text to GDXCsvMatrix as if read from a file, then checks the order and the coordinates
 * of the layout lines it returns.
 */
package indi.alias.main.model;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class GDXCsvMatrixTest {

    /**
     * Parses the text as UTF-8 under the name test.csv and returns the lines in the order the
     * matrix keeps them.
     */
    private static List<GDXLayoutCsvLine> load(String csv) {
        GDXCsvMatrix<GDXLayoutCsvLine> matrix = new GDXCsvMatrix<GDXLayoutCsvLine>(GDXLayoutCsvLine.class);
        matrix.loadFromFile("test.csv", new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));
        return matrix.getCsvLineList();
    }

    @Test
    public void rowsGetBottomUpYAndComeBackToFrontThenInFileOrder() {
        List<GDXLayoutCsvLine> lines = load("group,texture,leftX,topY,width,height,zOrder\n"
                + "/home/,play.png,10,100,50,40,5\n"
                + "/[self]/,self,0,0,300,500,0\n"
                + "/bg/,bg.png,0,0,300,500,100\n"
                + "/home/,cross button.png,1,2,3,4,5\n");
        // Lines come back by zOrder from high to low, with equal values in file order: bg at 100,
        // then play and cross button at 5, then the self row at 0.
        assertEquals(4, lines.size());
        assertEquals("bg.png", lines.get(0).texture);
        assertEquals("play.png", lines.get(1).texture);
        assertEquals("cross button.png", lines.get(2).texture);
        assertEquals("/[self]/", lines.get(3).group);
        GDXLayoutCsvLine play = lines.get(1);
        assertEquals(10, play.leftX);
        // bottomY is the self row's height minus topY minus height, 500 - 100 - 40 = 360, and topY
        // is then reset to bottomY + 40 = 400.
        assertEquals(500 - 100 - 40, play.bottomY);
        assertEquals(play.bottomY + 40, play.topY);
        assertEquals(500, lines.get(3).height);
    }

    @Test
    public void withoutASelfRowTheScreenHeightIsAssumed() {
        List<GDXLayoutCsvLine> lines = load("group,texture,leftX,topY,width,height,zOrder\n"
                + "/home/,play.png,10,100,50,40,5\n");
        // With no self row the height used is 1024, giving 1024 - 100 - 40 = 884.
        assertEquals(1024 - 100 - 40, lines.get(0).bottomY);
    }
}
