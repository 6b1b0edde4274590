/*
 * Stand-in for the AHBottomNavigation library's bottom bar (its served build is on the old support
 * library): one item per menu entry with its title and icon; the selected item takes the accent
 * colour, the others the inactive colour, and a tap calls the OnTabSelectedListener.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    public enum TitleState {
        ALWAYS_SHOW
    }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<TextView> items = new ArrayList<>();
    private int currentItem = 0;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private OnTabSelectedListener onTabSelectedListener;

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void addItem(CharSequence title, Drawable icon) {
        final TextView item = new TextView(getContext());
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(12);
        if (icon != null) {
            icon = icon.mutate();
            item.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        final int position = items.size();
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasSelected = position == currentItem;
                currentItem = position;
                refresh();
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(position, wasSelected);
                }
            }
        });
        items.add(item);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < items.size(); i++) {
            int color = i == currentItem ? accentColor : inactiveColor;
            items.get(i).setTextColor(color);
            Drawable icon = items.get(i).getCompoundDrawables()[1];
            if (icon != null) {
                icon.setTint(color);
            }
        }
    }

    /**
     * This call and the three bodies below do nothing in this stub, whereas in the library they
     * set how titles show and how the bar and a floating button move and lay out.
     */
    public void setTitleState(TitleState titleState) {
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        refresh();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        refresh();
    }

    public void setBehaviorTranslationEnabled(boolean enabled) {
    }

    public void setTranslucentNavigationEnabled(boolean enabled) {
    }

    public void manageFloatingActionButtonBehavior(FloatingActionButton fab) {
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }
}
