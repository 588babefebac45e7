package app.check;

/**
 * Decides whether given data is accepted for an option.
 */
public interface Checker {
  /**
   * Marker type with no members; each implementation decides what an option means.
   */
  interface CheckerOption {   }

  /**
   * Implementations may ignore either argument, as AlwaysFalseChecker ignores both.
   */
  boolean accepts(Object data, CheckerOption option);
}
