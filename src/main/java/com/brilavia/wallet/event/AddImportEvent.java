/*
 * Wraps one boxed Boolean flag, set at construction and changeable through setImport, so getImport
 * can return null.
 */
package com.brilavia.wallet.event;

public class AddImportEvent {

    private Boolean isImport;

    public AddImportEvent(Boolean isImport) {
        this.isImport = isImport;
    }

    public Boolean getImport() {
        return isImport;
    }

    public void setImport(Boolean anImport) {
        isImport = anImport;
    }
}
