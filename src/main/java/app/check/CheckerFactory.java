package app.check;

import com.bumptech.glide.load.DataSource;

/**
 * Returned checkers may be shared instances rather than fresh ones per call.
 */
public interface CheckerFactory {
  /**
   * Creates a {@link Checker} for the given data source.
   */
  Checker createChecker(DataSource sourceClass, boolean isAlternativeCacheKey);
}
