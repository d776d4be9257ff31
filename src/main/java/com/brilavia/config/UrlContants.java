/*
 * Hands out one shared instance, created on first use under a lock with a second null check;
 * volatile makes the finished object visible to every thread.
 */
package com.brilavia.config;

/**
 * Addresses of the web pages the app opens.
 */
public class UrlContants {

    private static volatile UrlContants instance;

    private UrlContants() {
    }

    public static UrlContants getInstance() {
        if (instance == null) {
            synchronized (UrlContants.class) {
                if (instance == null) {
                    instance = new UrlContants();
                }
            }
        }
        return instance;
    }

    /**
     * 证书托管隐私协议
     */
    public String getTresteeshipPrivacy() {
        return "https://cloud-drive.example/trusteeshipPrivacy";
    }
}
