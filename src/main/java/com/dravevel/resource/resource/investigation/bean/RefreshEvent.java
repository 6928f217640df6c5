/*
 * Event holding one boxed flag, which may be null.
 */
package com.dravevel.resource.resource.investigation.bean;

public class RefreshEvent {
    public final Boolean isRefresh;

    public RefreshEvent(Boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
