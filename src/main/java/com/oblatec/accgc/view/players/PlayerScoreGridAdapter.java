/*
 * Fills a 4-by-18 grid of score cells for one player's round: a header row of hole numbers 1–18,
 * then par, strokes and points rows taken from dataSource. updateWithScores resets every cell to
 * "-", writes par from the round's holes and the player's strokes and points, and picks a
 * stroke-cell colour from each score's plus/minus value. getView maps each flat position to a row
 * and column and styles the header grey, the strokes row in its stroke colour, and the par and
 * points rows white.
 */
package com.oblatec.accgc.view.players;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatec.accgc.R;
import com.oblatec.accgc.common.utilities.Common;
import com.oblatec.accgc.data.Hole;
import com.oblatec.accgc.data.Score;

public class PlayerScoreGridAdapter extends BaseAdapter {
    /**
     * Rows 0–2 hold par, strokes and points text per hole; grid row r reads dataSource[r - 1].
     */
    String[][] dataSource;
    /**
     * Colour resource ids, one per hole, resolved only in getView; white also marks cells that
     * need dark text.
     */
    int [] strokeColors;
    private Context context;

    public PlayerScoreGridAdapter(Context context){
        super();
        this.context = context;
        strokeColors = new int[18];
        dataSource = new String[3][18];
        empty();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.player_scoreboard_cell, null);
        }

        // Positions run row by row, 18 per row; e.g. position 40 gives row 2, column 4, the
        // strokes cell of hole 5.
        int row = (int)Math.floor(position / 18.0);
        int column = position % 18;

        TextView tv = (TextView) view.findViewById(R.id.number_text_view);
        int dpHeight = 48;
        // The first 18 positions form the header row, drawn shorter than the others.
        if (position < 18) {dpHeight = 38;}
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Common.convertDpToPixel(dpHeight, context)));

        if (row == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.appLightGrey));
            tv.setTextColor(context.getResources().getColor(R.color.white));
            tv.setText("" + (column + 1));
        } else if (row == 2) {
            int strokeColor = this.strokeColors[column];
            view.setBackgroundColor(context.getResources().getColor(strokeColor));
            int textColor = R.color.white;
            // White text would vanish on a white stroke cell, so level or unscored holes get dark
            // grey text.
            if (strokeColor == R.color.white) {
                textColor = R.color.appGreyDark;
            }
            tv.setTextColor(context.getResources().getColor(textColor));
            tv.setText(dataSource[row - 1][column]);
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            tv.setTextColor(context.getResources().getColor(R.color.appGreyDark));
            tv.setText(dataSource[row - 1][column]);
        }

        return view;
    }

    /**
     * Replaces both arrays rather than clearing them; passing false lets a caller fill new data
     * and notify only once.
     */
    public void empty(boolean refresh) {
        dataSource = new String[3][18];
        strokeColors = new int[18];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 18; j++) {
                dataSource[i][j] = "-";
            }
        }
        for (int j = 0; j < 18; j++) {
            strokeColors[j] = R.color.white;
        }
        if (refresh) { this.notifyDataSetChanged(); }
    }

    public void empty(){
        this.empty(true);
    }

    @Override
    public int getCount() {
        // Fixed at 4 rows of 18: the header plus the three dataSource rows.
        return  72;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Expects at most 18 scores and at least as many holes from Hole.forRound as scores. A null
     * entry is an unplayed hole: its par is still shown, strokes and points stay "-", and its
     * stroke cell is white.
     */
    public void updateWithScores(Score [] scores, int round) {
        empty(false);
        Hole [] holes = Hole.forRound(round);
        for (int i = 0; i < scores.length; i++){
            this.dataSource[0][i] = holes[i].getPar();
            if (scores[i] == null) {
                strokeColors[i] = getColorForPlusMinus("0");
                this.dataSource[1][i] = "-";
                this.dataSource[2][i] = "-";
            } else {
                strokeColors[i] = getColorForPlusMinus(scores[i].getPlusMinus());
                this.dataSource[1][i] = scores[i].getStrokes();
                this.dataSource[2][i] = scores[i].getPoints();
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Maps plus/minus text to a colour id: 2 or more gives bogeyPlus, 1 bogey, -1 birdie, -2
     * eagle, -3 ace. 0, -4 or lower, and text that is not an integer give white; e.g. "-2" parses
     * to -2 and returns eagle.
     */
    private int getColorForPlusMinus(String plusMinusString) {
        int plusMinus = 0;
        try {
            plusMinus = Integer.parseInt(plusMinusString);
        } catch (NumberFormatException e) {
            Log.e("TAG", "Couldn't get Integer from PlusMinus: " + plusMinusString + " " + e.getMessage());
            return R.color.white;
        }
        if (plusMinus >= 2) {
            return R.color.bogeyPlus;
        } else if (plusMinus == 1) {
            return R.color.bogey;
        } else if (plusMinus == -1) {
            return R.color.birdie;
        } else if (plusMinus == -2) {
            return R.color.eagle;
        } else if (plusMinus == -3) {
            return R.color.ace;
        }
        return R.color.white;
    }
}
