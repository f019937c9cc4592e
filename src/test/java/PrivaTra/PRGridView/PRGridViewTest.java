/*
 * Lays a PRGridView out at 200x100 and draws it onto a Canvas that records each drawBitmap call.
 * This checks that the shelf bitmap is tiled across the view and that changeBitmapHeight rescales
 * the tile height but not its width.
 */
package PrivaTra.PRGridView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PRGridViewTest {

    /** Records where the shelf tile is drawn. */
    static class Recorder extends Canvas {
        List<int[]> tiles = new ArrayList<int[]>();

        @Override
        public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
            tiles.add(new int[] {(int) left, (int) top, b.getWidth(), b.getHeight()});
        }
    }

    @Test
    public void tilesTheShelfOverTheViewAndScalesItsHeight() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        PRGridView grid = new PRGridView(act, Robolectric.buildAttributeSet().build());
        grid.layout(0, 0, 200, 100);

        Recorder r = new Recorder();
        grid.draw(r);
        int w = r.tiles.get(0)[2];
        int h = r.tiles.get(0)[3];
        // Columns are ceil(200 / w). Rows step down by h + 2 pixels, and (100 + h + 1) / (h + 2)
        // equals ceil(100 / (h + 2)), so the first tile of the second row, at index cols, sits at
        // top h + 2.
        int cols = (200 + w - 1) / w;
        int rows = (100 + h + 1) / (h + 2);
        assertEquals(cols * rows, r.tiles.size());
        assertEquals(h + 2, r.tiles.get(cols)[1]);

        grid.changeBitmapHeight(48);
        r = new Recorder();
        grid.draw(r);
        assertEquals(w, r.tiles.get(0)[2]);
        assertEquals(48, r.tiles.get(0)[3]);
        // With h = 48 each row takes 50 pixels, giving ceil(100 / 50) = 2 rows.
        assertEquals(cols * 2, r.tiles.size());
    }
}
