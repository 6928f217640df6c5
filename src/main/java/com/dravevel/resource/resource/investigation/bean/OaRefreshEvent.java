/*
 * Event holding one immutable flag.
 */
package com.dravevel.resource.resource.investigation.bean;

public class OaRefreshEvent {
    public final boolean refresh;

    public OaRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
