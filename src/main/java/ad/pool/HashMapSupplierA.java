/*
 * Zero-argument function whose shared INSTANCE returns a new, empty HashMap on each invoke, so two
 * calls never return the same map.
 */
package ad.pool;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class HashMapSupplierA extends LambdaBase implements Function0 {

    public static final HashMapSupplierA INSTANCE = new HashMapSupplierA();

    public HashMapSupplierA() {
		super(0);
    	
    }

	public final  Object invoke() {
    	return new HashMap();
    }
}
