/*
 * Declares a final subclass of CpsEligibility that adds no members.
 */
package app;

import cps.CpsEligibility;

public final class AppStubBase extends CpsEligibility {
}
