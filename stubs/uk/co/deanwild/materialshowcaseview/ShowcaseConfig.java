// Replacement for the first-run guide library's ShowcaseConfig (not served here), written from
// GameActivity's calls: the pause before each guide item shows.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
  private long delay;

  public void setDelay(long delay) {
    this.delay = delay;
  }

  long getDelay() {
    return delay;
  }
}
