package model;

/**
 * Where a ParseState reads from.
 */
public interface ParseSource {
}
