/*
 * Declares four availability states in the order ALWAYS, UNKNOWN, MAYBE, NEVER, which fixes their
 * ordinal values.
 */
package availability;

/**
 * 可用性状态。
 */
public enum Availability {

    ALWAYS,

    UNKNOWN,

    MAYBE,

    NEVER;


}
