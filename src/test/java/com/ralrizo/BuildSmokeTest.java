package com.ralrizo;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appStartsWithItsManifest() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("com.ralrizo", c.getPackageName());
    }
}
