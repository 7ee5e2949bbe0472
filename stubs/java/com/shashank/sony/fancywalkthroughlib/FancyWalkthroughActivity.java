/*
 * Stand-in for FancyWalkthroughActivity of the fancywalkthroughlib walkthrough library, which no
 * package registry here serves: shows the cards one at a time with indicator dots, previous, next,
 * skip and finish controls, built in code. Written from this app's calls only.
 */
package com.shashank.sony.fancywalkthroughlib;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class FancyWalkthroughActivity extends Activity {

    private List<FancyWalkthroughCard> pages = new ArrayList<>();
    private int position;
    private String finishButtonTitle = "پایان";
    private Typeface font;
    private boolean navigationControls;
    private int activeIndicatorColor;
    private int inactiveIndicatorColor;
    private LinearLayout root, card, indicators;
    private ImageView icon;
    private TextView title, description;
    private Button previous, skip, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        root.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        icon = new ImageView(this);
        card.addView(icon);
        title = new TextView(this);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        card.addView(title);
        description = new TextView(this);
        description.setTextSize(16);
        description.setGravity(Gravity.CENTER);
        card.addView(description);
        indicators = new LinearLayout(this);
        indicators.setGravity(Gravity.CENTER);
        card.addView(indicators);
        LinearLayout controls = new LinearLayout(this);
        controls.setGravity(Gravity.CENTER);
        previous = addButton(controls, "قبلی", v -> show(position - 1));
        skip = addButton(controls, "رد شدن", v -> onFinishButtonPressed());
        next = addButton(controls, "بعدی", v -> {
            if (position == pages.size() - 1) {
                onFinishButtonPressedEnd();
            } else {
                show(position + 1);
            }
        });
        root.addView(controls);
        setContentView(root);
    }

    private Button addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    public void setOnboardPages(List<FancyWalkthroughCard> pages) {
        this.pages = pages;
        show(0);
    }

    private void show(int index) {
        position = index;
        FancyWalkthroughCard page = pages.get(index);
        if (page.backgroundColor != 0) {
            card.setBackgroundColor(getResources().getColor(page.backgroundColor));
        }
        icon.setImageResource(page.iconResId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(page.iconWidth, page.iconHeight);
        params.setMargins(page.marginLeft, page.marginTop, page.marginRight, page.marginBottom);
        icon.setLayoutParams(params);
        title.setText(page.title);
        description.setText(page.description);
        if (page.titleColor != 0) {
            title.setTextColor(getResources().getColor(page.titleColor));
        }
        if (page.descriptionColor != 0) {
            description.setTextColor(getResources().getColor(page.descriptionColor));
        }
        indicators.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            int color = i == index ? activeIndicatorColor : inactiveIndicatorColor;
            if (color != 0) {
                dot.setBackgroundColor(getResources().getColor(color));
            }
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(24, 24);
            dotParams.setMargins(8, 16, 8, 16);
            indicators.addView(dot, dotParams);
        }
        boolean last = index == pages.size() - 1;
        previous.setVisibility(navigationControls && index > 0 ? View.VISIBLE : View.GONE);
        skip.setVisibility(page.displaySkip ? View.VISIBLE : View.GONE);
        next.setVisibility(navigationControls || last ? View.VISIBLE : View.GONE);
        next.setText(last ? finishButtonTitle : "بعدی");
        for (TextView view : new TextView[]{title, description, previous, skip, next}) {
            view.setTypeface(font);
        }
    }

    public void setFinishButtonTitle(String finishButtonTitle) {
        this.finishButtonTitle = finishButtonTitle;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    public void showNavigationControls(boolean navigationControls) {
        this.navigationControls = navigationControls;
    }

    /** A colour resource id. */
    public void setColorBackground(int color) {
        root.setBackgroundColor(getResources().getColor(color));
    }

    /** A colour resource id. */
    public void setActiveIndicatorColor(int color) {
        activeIndicatorColor = color;
    }

    /** A colour resource id. */
    public void setInactiveIndicatorColor(int color) {
        inactiveIndicatorColor = color;
    }

    /** Skip on a card that shows it. */
    public abstract void onFinishButtonPressed();

    /** The finish button on the last card. */
    public void onFinishButtonPressedEnd() {
        onFinishButtonPressed();
    }

    /** The back key. */
    public void onFinishShowDialog() {
        onFinishButtonPressed();
    }

    /**
     * Unlike Activity's own onBackPressed, which finishes the activity, this override never calls
     * super, so the back key closes the walkthrough only if onFinishButtonPressed does.
     */
    @Override
    public void onBackPressed() {
        onFinishShowDialog();
    }
}
