/*
 * Carries no data; the type itself is the whole signal.
 */
package com.brilavia.wallet.event.select;

public class MenuExitEditStatusEvent {
}
