/*
 * Names transport modes as bit flags, WebSocket bit 1 and P2P bit 2, so WSP2P (3) and ALL (0xFFFF)
 * report true for both checks.
 */
package org.dorvavex.common;

public enum ConnectionModel {
	WebSocket(0x0001), 
	P2P(0x0002), 
	WSP2P(0x0003), 
	ALL(0xFFFF);

	int value = 0;

	ConnectionModel(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public boolean isWebsocket() {
		return (this.value & WebSocket.getValue()) == WebSocket.getValue();
	}

	public boolean isP2P() {
		return (this.value & P2P.getValue()) == P2P.getValue();
	}

	/**
	 * Any value other than 1 or 2 maps to WSP2P, including 3, 0xFFFF and 0; ALL is never returned.
	 */
	public static ConnectionModel valueOf(int value) {
		if (WebSocket.getValue() == value) {
			return WebSocket;
		} else if (P2P.getValue() == value) {
			return P2P;
		} else {
			return WSP2P;
		}
	}

}
