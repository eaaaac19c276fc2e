package com.valvinia.minilauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.NumberPicker;

import com.valvinia.minilauncher.Activities.IntroActivity;
import com.valvinia.minilauncher.Activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void freshStartOpensTheIntroWithItsLimitPickerAndContinueButton() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
        NumberPicker picker = intro.findViewById(R.id.all_apps_access_limit_picker);
        assertEquals(5, picker.getValue());
        assertEquals(2, picker.getMinValue());
        assertEquals(10, picker.getMaxValue());
        assertNotNull(intro.findViewById(R.id.button_continue));
    }
}
