/*
 * Callback contract for closing a page after swiping back.
 */
package me.imid.swipebacklayout.lib.app;

/**
 * SwipeBack后关闭页面接口
 */
public interface SwipeBackFinishInterface {
    void swipeBackFinish();
}
