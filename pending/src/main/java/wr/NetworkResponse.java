package wr;

/**
 * A function type that also reports how many parameters it takes.
 */
@SuppressWarnings({"UnusedDeclaration"})
public interface NetworkResponse<R> extends ir.BaseFunction<R> {

    /**
     * @return the arity (number of parameters) of this function.
     */
    int getArity();
}
