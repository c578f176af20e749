/*
 * An immutable holder for two booleans, set once in the constructor and read through public final
 * fields.
 */
package app.settings;

public final class FlagPair {
  public final boolean firstFlag;
  public final boolean secondFlag;
  
  public FlagPair(final boolean firstFlag, final boolean secondFlag) {
    this.firstFlag = firstFlag;
    this.secondFlag = secondFlag;
  }
}
