/*
 * Lets EnableGuideFragment ask its host to move to setup step 1 or 2.
 */
package guide;

public interface GuideStepListener {
    void goToStep(int step);
}
