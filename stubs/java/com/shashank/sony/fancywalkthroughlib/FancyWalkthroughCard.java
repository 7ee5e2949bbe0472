/*
 * Stand-in for FancyWalkthroughCard of the fancywalkthroughlib walkthrough library, which no
 * package registry here serves: one card's title, description, icon and colours. Written from this
 * app's calls only.
 */
package com.shashank.sony.fancywalkthroughlib;

import android.view.ViewGroup;

public class FancyWalkthroughCard {

    final String title;
    final String description;
    final int iconResId;
    int backgroundColor;
    int titleColor;
    int descriptionColor;
    int iconWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    int iconHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    int marginTop, marginLeft, marginRight, marginBottom;
    boolean displaySkip;

    public FancyWalkthroughCard(String title, String description, int iconResId) {
        this.title = title;
        this.description = description;
        this.iconResId = iconResId;
    }

    /** A colour resource id. */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** A colour resource id. */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** A colour resource id. */
    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public void setIconLayoutParams(int iconWidth, int iconHeight, int marginTop, int marginLeft,
            int marginRight, int marginBottom) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    public void setDisplaySkip(boolean displaySkip) {
        this.displaySkip = displaySkip;
    }
}
