/*
 * Robolectric checks that each custom view applies the attributes it is built with. Every view is
 * constructed from an AttributeSet holding only the attributes under check, and the child view or
 * measurement those attributes drive is then read. MaxLinearLayout is also measured without any
 * attribute, to show it keeps the parent's exact size.
 */
package com.syberia.dreamway.views;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syberia.dreamway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The views read their attributes by index: the declared names must land on those indexes.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleableIndexTest {

    /**
     * JUnit creates a new instance per case, so each case gets its own plain host activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void itemSelectViewTakesTextAndPixelSize() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isv_d_text, "Orders")
                .addAttribute(R.attr.isv_e_textSize, "20px").build();
        // The size is given in px, so the text size is exactly 20 pixels whatever the screen
        // density.
        TextView text = (TextView) new ItemSelectView(activity, attrs).findViewById(R.id.view_item_select_tv_content);
        assertEquals("Orders", text.getText().toString());
        assertEquals(20f, text.getTextSize(), 0.01f);
    }

    @Test
    public void titleViewTakesTitleAndColour() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titv_c_title, "Route")
                .addAttribute(R.attr.titv_a_titleColor, "#ff0000ff").build();
        TitleView view = new TitleView(activity, attrs);
        assertEquals("Route", view.getTitleText());
        // The colour string is parsed as ARGB, so the title text colour must equal 0xff0000ff
        // exactly.
        assertEquals(0xff0000ff, ((TextView) view.findViewById(R.id.view_title_tv_title)).getCurrentTextColor());
    }

    @Test
    public void maxLinearLayoutCapsHeightOnlyWhenSet() {
        // An EXACTLY spec of 500 px: a capped layout must still report 300, while one without the
        // attribute takes the full 500.
        int spec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
        MaxLinearLayout capped = new MaxLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mll_a_maxHeight, "300px").build());
        capped.measure(spec, spec);
        assertEquals(300, capped.getMeasuredHeight());
        MaxLinearLayout free = new MaxLinearLayout(activity);
        free.measure(spec, spec);
        assertEquals(500, free.getMeasuredHeight());
    }
}
