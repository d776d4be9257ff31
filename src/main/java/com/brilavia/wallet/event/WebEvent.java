package com.brilavia.wallet.event;

/**
 * Asks the open web screen to load a page, given as a path of the web package or a full address.
 */
public class WebEvent {

    private final String url;

    public WebEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
