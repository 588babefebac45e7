package app.check;

import com.bumptech.glide.load.DataSource;

/** A simple checker that checks nothing and always returns false. */
public class AlwaysFalseChecker implements Checker {
  /**
   * getFactory hands every caller this same factory.
   */
  private static final CheckerFactory FACTORY = new FalseCheckerFactory();

  /**
   * Stateless, so this one instance serves every createChecker call.
   */
  static final AlwaysFalseChecker INSTANCE = new AlwaysFalseChecker();

  /**
   * Returns a reusable factory for creating a {@link AlwaysFalseChecker}.
   */
  public static CheckerFactory getFactory() {
    return FACTORY;
  }

  @Override
  public boolean accepts(Object data, CheckerOption option) {
    return false;
  }

  public static class FalseCheckerFactory implements CheckerFactory {

    @Override
    public Checker createChecker(DataSource sourceClass, boolean isAlternateCacheKey) {
      // Both arguments are ignored.
      return AlwaysFalseChecker.INSTANCE;
    }
  }
}
