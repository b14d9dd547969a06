package engine;

/**
*
* Base class for the debug tracing hooks of a BossEngine.
*
*/
public abstract class DebugPolicy {
  /**
   * Each hook receives the engine and a free-form parameter array and may throw any Exception.
   */
  public abstract void traceDebugPreInf(BossEngine be, Object... params) throws Exception;
  public abstract void traceDebugInInf(BossEngine be, Object... params) throws Exception;
  public abstract void traceDebugPostInf(BossEngine be, Object... params) throws Exception;

  public String toString(){
    return getClass().getName();

  }
}
