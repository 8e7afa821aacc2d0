/*
 * Robolectric test that MainActivity's grid has one cell per wallpaper and that tapping a cell
 * opens ActivityTwo with that cell's index. tapCell is also used by ActivityTwoTest to build its
 * launch Intent.
 */
package com.fentatix.material;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Taps grid cell n of the started launcher; returns the Intent it sends.
    static Intent tapCell(MainActivity main, int n) {
        GridView grid = main.findViewById(R.id.gridView);
        // Passes n as both position and id, which reaches MainActivity.onItemClick.
        grid.performItemClick(grid.getChildAt(n), n, n);
        // Robolectric records the Intent instead of launching anything, so it can be returned for
        // inspection.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void browseShowsEachWallpaperAndOpensTheTappedOne() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MainActivity.mThumbIdsFullSize.length,
                ((GridView) main.findViewById(R.id.gridView)).getCount());
        Intent intent = tapCell(main, 1);
        assertEquals(ActivityTwo.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the assert instead of reading as index 0.
        assertEquals(1, intent.getIntExtra("position", -1));
    }
}
