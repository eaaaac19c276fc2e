/*
 * Stand-in for MaterialShowcaseView's ShowcaseConfig (not served by any registry here): holds the
 * settings the sequence reads.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    boolean renderOverNavigationBar;
    long delay;

    public void setRenderOverNavigationBar(boolean renderOverNavigationBar) {
        this.renderOverNavigationBar = renderOverNavigationBar;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
