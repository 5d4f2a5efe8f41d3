package ixrano.platform6.core.action;

/**
 * 平台控制器的基类.
 */
public abstract class ActionBase {
}
