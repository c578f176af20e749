/*
 * Base for callable references that keep a bound receiver, the owner class, the name, the JVM
 * signature and a top-level flag. The no-argument constructor binds NoReceiver.INSTANCE with no
 * owner. getOwner returns null without an owner, a PackageContainer for top-level declarations,
 * and Reflection.createClass otherwise. The reflected field is transient and so is not serialized.
 */
package wr;

import java.io.Serializable;

import kotlin.SinceKotlin;

public abstract class CallableReference implements cs.ReflectedCallable, Serializable {
    public transient cs.ReflectedCallable reflected;

    @SinceKotlin(version = "1.1")
    public final Object receiver;

    @SinceKotlin(version = "1.4")
    public final Class owner;

    @SinceKotlin(version = "1.4")
    public final String name;

    @SinceKotlin(version = "1.4")
    public final String signature;
    @SinceKotlin(version = "1.4")
    public final boolean isTopLevel;

    public CallableReference() {
        this(NoReceiver.INSTANCE, null, null, null, false);
    }

    @SinceKotlin(version = "1.4")
    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public abstract cs.ReflectedCallable computeReflected();

    public final ClassBasedDeclarationContainer getOwner() {
        Class owner = this.owner;
        if (owner == null) return null;
        if (isTopLevel) {
            return new PackageContainer(owner);
        }
        return Reflection.createClass(owner);
    }

    @SinceKotlin(version = "1.2")
    public static final class NoReceiver implements Serializable {
        public static final NoReceiver INSTANCE = new NoReceiver();

        /**
         * Returns the shared INSTANCE, so deserializing never yields a second NoReceiver and
         * identity checks against INSTANCE keep holding.
         */
        private Object readResolve() {
            return INSTANCE;
        }
    }
}
