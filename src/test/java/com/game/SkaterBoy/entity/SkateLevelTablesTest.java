/*
 * Checks the stage tables of SkateLevelTables for all 90 stages: each grid array has a table per
 * stage holding at least its counted rows, those rows run in non-decreasing x, and each B table
 * starts with a start row and has a finish; rows past a count are never checked.
 */
package com.game.SkaterBoy.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkateLevelTablesTest {
    private static final int STAGES = 90;

    @Test
    public void everyStageHoldsItsRowCounts() {
        assertEquals(STAGES, SkateLevelTables.stageGridsA.length);
        assertEquals(STAGES, SkateLevelTables.stageGridsB.length);
        assertEquals(STAGES, SkateLevelTables.stageGridsC.length);
        for (int i = 0; i < STAGES; i++) {
            int[][] a = SkateLevelTables.stageGridsA[i];
            assertTrue("A of stage " + i, a.length >= SkateLevelTables.segmentCounts[i]);
            assertTrue("B of stage " + i, SkateLevelTables.stageGridsB[i].length >= SkateLevelTables.stageCounts[i]);
            assertTrue("C of stage " + i, SkateLevelTables.stageGridsC[i].length >= SkateLevelTables.tileRowCounts[i]);
            // The width is column 1 of the last counted A row plus 80: a last x of 5000 needs a
            // width of 5080.
            assertEquals("width of stage " + i, SkateLevelTables.stageWidths[i], a[SkateLevelTables.segmentCounts[i] - 1][1] + 80);
        }
    }

    @Test
    public void everyTableIsSortedByX() {
        for (int i = 0; i < STAGES; i++) {
            // B keeps its x in column 2, A and C in column 1.
            assertSorted("A", i, SkateLevelTables.stageGridsA[i], SkateLevelTables.segmentCounts[i], 1);
            assertSorted("B", i, SkateLevelTables.stageGridsB[i], SkateLevelTables.stageCounts[i], 2);
            assertSorted("C", i, SkateLevelTables.stageGridsC[i], SkateLevelTables.tileRowCounts[i], 1);
        }
    }

    @Test
    public void everyStageHasStartCheckpointsAndFinish() {
        for (int i = 0; i < STAGES; i++) {
            int[][] b = SkateLevelTables.stageGridsB[i];
            assertEquals("start animSet of stage " + i, 3, b[0][0]);
            assertEquals("start mode of stage " + i, 5, b[0][1]);
            boolean finish = false;
            for (int r = 0; r < SkateLevelTables.stageCounts[i]; r++) {
                // Any counted row with 4 in column 0 is a finish; |= keeps it once seen.
                finish |= b[r][0] == 4;
                // Rows with 3 in column 0, row 0 included, must name a counted A row in column 4.
                if (b[r][0] == 3) {
                    assertTrue("checkpoint " + r + " of stage " + i,
                            b[r][4] >= 0 && b[r][4] < SkateLevelTables.segmentCounts[i]);
                }
            }
            assertTrue("finish of stage " + i, finish);
        }
    }

    /**
     * Equal neighbours pass; a count of 0 or 1 checks nothing.
     */
    private static void assertSorted(String table, int stage, int[][] rows, int count, int column) {
        for (int r = 1; r < count; r++) {
            assertTrue(table + " row " + r + " of stage " + stage, rows[r - 1][column] <= rows[r][column]);
        }
    }
}
