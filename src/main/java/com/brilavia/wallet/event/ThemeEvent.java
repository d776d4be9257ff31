/*
 * Stateless marker class; an instance carries nothing beyond its type.
 */
package com.brilavia.wallet.event;

/**
 * Description: 主题发生改变的事件
 */
public class ThemeEvent {
    public ThemeEvent() {
    }
}
