/*
 * Views that can run a fade transition around a callback, plus a hook for the end of the fade.
 */
package indi.alias.main.view;

public interface Fadeable {

    void fadeIn(Runnable callback);

    void endFadeIn();
}
