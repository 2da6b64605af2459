/*
 * Contract for a screen's setup step, which VideoActivity runs from onCreate and onNewIntent.
 */
package pl.dormeren.tehadwao.activities.base;

public interface IActivityInit {

    public void init();
}
