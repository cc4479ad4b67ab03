package com.syberia.dreamway.start;

import com.syberia.dreamway.tourist.TouristMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenOpens() {
        TouristMainActivity main = Robolectric.buildActivity(TouristMainActivity.class).setup().get();
        assertSame(main, TouristMainActivity.contextRef.get());
    }
}
