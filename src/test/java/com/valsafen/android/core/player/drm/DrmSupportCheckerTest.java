/*
 * Checks, under Robolectric, that the DRM support checker accepts the cenc and cbcs encryption
 * scheme strings.
 */
package com.valsafen.android.core.player.drm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrmSupportCheckerTest {

    @Test
    public void cencAndCbcsAreSupportedOtherSchemesAreNot() {
        DrmSupportChecker checker = new DrmSupportChecker();
        assertTrue(checker.supportsEncryptionScheme("cenc"));
        assertTrue(checker.supportsEncryptionScheme("cbcs"));
        // A third scheme string, cens, is expected to be refused.
        assertFalse(checker.supportsEncryptionScheme("cens"));
    }
}
