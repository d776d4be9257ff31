package com.brilavia.library.base.http.model;

/**
 * Server time in milliseconds, as the text of a response's Server-Curr-Mills header.
 */
public class ServerTimeEvent {
    private String serverTime;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
