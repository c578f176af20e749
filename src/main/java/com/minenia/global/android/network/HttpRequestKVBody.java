/*
 * Holds a body's names and values as two parallel lists and lets a Builder add URL-encoded pairs,
 * then create a concrete body subclass by reflection.
 */
package com.minenia.global.android.network;

import encoding.UrlEncoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class HttpRequestKVBody extends HttpRequestBody {
    /**
     * Index i of encodedNames pairs with index i of encodedValues; the constructor keeps the given
     * lists rather than copying them.
     */
    protected final List<String> encodedNames;
    protected final List<String> encodedValues;

    public HttpRequestKVBody(List<String> encodedNames, List<String> encodedValues) {
        this.encodedNames = encodedNames;
        this.encodedValues = encodedValues;
    }

    public String name(int index) {
        return encodedNames.get(index);
    }

    public String value(int index) {
        return encodedValues.get(index);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public int size() {
        return encodedNames.size();
    }

    public static final class Builder<T extends HttpRequestKVBody> {
        public final List<String> encodedNames;
        public final List<String> encodedValues;

        /**
         * The builder shares the body's list objects, so add changes the original body too and
         * build wraps those same lists; the lists must be mutable.
         */
        public Builder(HttpRequestKVBody requestKVBody) {
            this.encodedNames = requestKVBody.encodedNames;
            this.encodedValues = requestKVBody.encodedValues;
        }

        /**
         * Both parts are UTF-8 URL-encoded; if either encodes to null the whole pair is dropped,
         * which keeps the lists in step.
         */
        public final void add(String name, String value) {
            String encodedName = UrlEncoder.encode(name, "UTF-8");
            String encodedValue = UrlEncoder.encode(value, "UTF-8");
            if (encodedName != null && encodedValue != null) {
                encodedNames.add(encodedName);
                encodedValues.add(encodedValue);
            }
        }

        /**
         * Needs a (List, List) constructor that reflection can reach, as both body classes here
         * declare. Any reflection failure prints the stack trace and returns null, and a
         * constructor that throws shows up as InvocationTargetException.
         */
        public final T build(Class<T> keyValueBodyClazz) {
            try {
                Constructor clazzConstructor = keyValueBodyClazz.getDeclaredConstructor(List.class, List.class);
                return (T) clazzConstructor.newInstance(encodedNames, encodedValues);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
