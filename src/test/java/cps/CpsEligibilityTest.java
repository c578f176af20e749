package cps;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpsEligibilityTest {

    @Test
    public void eligibleOnlyAfterThePrivacyPolicyIsAgreed() {
        assertFalse(CpsEligibility.isEligible());
        CpsEligibility.onPrivacyAgreed("GdprDialog");
        assertTrue(CpsEligibility.isEligible());
        assertFalse(CpsEligibility.isGdprSwitchOn());
    }
}
