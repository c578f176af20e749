/*
 * Collects test hooks by reflection over SugPresenter's public methods. Each public, non-abstract
 * instance method annotated ViolenceTesting is added to testMethods. The first such methods found
 * carrying BeforeTesting and AfterTesting become beforeMethod and afterMethod.
 */
package app.testing;

import android.util.Base64;

import app.suggest2.SugPresenter;

import com.minovik.test.violence.AfterTesting;
import com.minovik.test.violence.BeforeTesting;
import com.minovik.test.violence.ViolenceTesting;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class ViolenceTestCase {

    static {
        new String(Base64.decode("VGVzdGluZy0=\n", 0));
    }

    /**
     * Holds Method objects in the order getMethods returned them.
     */
    public final ArrayList testMethods = new ArrayList();

    public Object target;

    public Method beforeMethod;

    public Method afterMethod;

    public ViolenceTestCase(SugPresenter suggest) {
        new String(Base64.decode("LA==\n", 0));
        // getMethods includes inherited public methods and gives no guaranteed order, so when
        // several methods carry BeforeTesting or AfterTesting, which one is kept is not fixed.
        for (Method method : SugPresenter.class.getMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && !Modifier.isAbstract(method.getModifiers()) && !Modifier.isStatic(method.getModifiers())) {
                // A method carrying several annotations can be a test method and the before or
                // after hook at once.
                if (((ViolenceTesting) method.getAnnotation(ViolenceTesting.class)) != null) {
                    this.testMethods.add(method);
                }
                if (this.beforeMethod == null && method.isAnnotationPresent(BeforeTesting.class)) {
                    this.beforeMethod = method;
                }
                if (this.afterMethod == null && method.isAnnotationPresent(AfterTesting.class)) {
                    this.afterMethod = method;
                }
            }
        }
    }
}
