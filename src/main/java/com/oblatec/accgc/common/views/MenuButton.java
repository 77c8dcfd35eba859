/*
 * A compound menu item. XML attributes supply the primary and secondary text, the selected and
 * unselected colors and a selected flag; the constructor stores them, and init inflates the
 * menu_button layout into this view and applies them. Selection drives the color of both labels
 * and whether the bottom line shows, and a positive badge count shows a numeric label. Each setter
 * stores its value and then updates the matching child view, so init has to run before any setter,
 * which the constructor ensures.
 */
package com.oblatec.accgc.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatec.accgc.R;

public class MenuButton extends RelativeLayout {

    TextView primaryTextView;
    TextView secondaryTextView;
    View bottomLine;
    RelativeLayout badgeLayout;
    TextView badgeText;

    private String mPrimaryText;
    private String mSecondaryText;
    private int mSelectedColor;
    private int mUnselectedColor;
    private boolean mSelected;
    private int badge = 0;

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no default style attribute or resource, values come only from the XML attributes
        // and the theme; the TypedArray has to be recycled, hence the finally.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MenuButton,
                0, 0);

        try {
            mPrimaryText = a.getString(R.styleable.MenuButton_primaryText);
            mSecondaryText = a.getString(R.styleable.MenuButton_secondaryText);
            // Missing colors fall back to white for the selected state and appBlue for the
            // unselected one.
            mSelectedColor = a.getColor(R.styleable.MenuButton_selectedColor, context.getResources().getColor(R.color.white));
            mUnselectedColor = a.getColor(R.styleable.MenuButton_unselectedColor, context.getResources().getColor(R.color.appBlue));
            mSelected = a.getBoolean(R.styleable.MenuButton_isSelected, false);
        } finally {
            a.recycle();
        }

        // init reads the fields filled just above, so it has to come after the attribute parsing.
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly to this view, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.menu_button, this);

        primaryTextView = (TextView) findViewById(R.id.primary_text_view);
        secondaryTextView = (TextView) findViewById(R.id.secondary_text_view);
        bottomLine = findViewById(R.id.bottom_line);
        badgeLayout = (RelativeLayout) findViewById(R.id.badge_relative_layout);
        badgeText = (TextView) findViewById(R.id.badge_text_view);

        primaryTextView.setText(mPrimaryText);

        // A null or empty secondary text hides its view.
        setSecondaryText(mSecondaryText);
        updateViewForSelected();
    }

    public int getBadge() {
        return badge;
    }

    /**
     * Zero or a negative count hides the badge, e.g. setBadge(0) hides it and setBadge(3) shows
     * "3"; hiding leaves the old text in place.
     */
    public void setBadge(int badgeNumber) {
        badge = badgeNumber;
        if (badgeNumber <= 0) {
            badgeLayout.setVisibility(GONE);
        } else {
            badgeLayout.setVisibility(VISIBLE);
            badgeText.setText(badgeNumber + "");
            invalidate();
            requestLayout();
        }


    }

    private void updateViewForSelected(){
        // The color setters re-run this so the new color shows at once for the current state.
        primaryTextView.setTextColor(mSelected ? mSelectedColor : mUnselectedColor);
        secondaryTextView.setTextColor(mSelected ? mSelectedColor : mUnselectedColor);
        bottomLine.setVisibility(mSelected ? VISIBLE : GONE);
    }

    /**
     * Overrides View's selection accessors and keeps the state only in mSelected; setSelected
     * never calls the base setter, so View's own selected state stays unchanged.
     */
    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        updateViewForSelected();

        invalidate();
        requestLayout();
    }

    public String getPrimaryText() {
        return mPrimaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.mPrimaryText = primaryText;
        primaryTextView.setText(primaryText);

        invalidate();
        requestLayout();
    }

    public String getSecondaryText() {
        return mSecondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.mSecondaryText = secondaryText;
        secondaryTextView.setText(secondaryText);
        secondaryTextView.setVisibility(secondaryText == null || secondaryText.isEmpty() ? GONE : VISIBLE);

        invalidate();
        requestLayout();
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
        updateViewForSelected();

        invalidate();
        requestLayout();
    }

    public int getUnselectedColor() {
        return mUnselectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.mUnselectedColor = unselectedColor;
        updateViewForSelected();

        invalidate();
        requestLayout();
    }
}
