/*
 * Holds an on/off flag that starts off; setEnabled only stores it.
 */
package app.composition;

/**
 * Switch for the performance tracking of a {@link Composition}; the served tracker's own switch
 * is not public.
 */
public class PerformanceTracker {

  private boolean enabled = false;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
