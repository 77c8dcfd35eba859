/*
 * Holds the scoring values recorded for a single hole, all as display strings except the numeric
 * hole ID.
 */
package com.oblatec.accgc.data;

public class Score {
    /**
     * These defaults are always overwritten, since the only constructor assigns every field.
     */
    int holeId = 1;
    String status = "-";
    String points = "-";
    String plusMinus = "-";
    String strokes = "-";

    public Score(int holeId, String status, String points, String plusMinus, String strokes) {
        this.holeId = holeId;
        this.status = status;
        this.points = points;
        this.plusMinus = plusMinus;
        this.strokes = strokes;
    }

    public int getHoleId() {
        return holeId;
    }

    public String getStatus() {
        return status;
    }

    public String getPoints() {
        return points;
    }

    public String getPlusMinus() {
        return plusMinus;
    }

    public String getStrokes() {
        return strokes;
    }
}
