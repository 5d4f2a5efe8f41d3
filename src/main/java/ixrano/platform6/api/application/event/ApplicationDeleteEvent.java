/*
 * Spring event whose source is a two-element String array holding the application ID and the
 * organization ID of a deleted application.
 */
package ixrano.platform6.api.application.event;

import org.springframework.context.ApplicationEvent;

/**
 * 应用删除事件：源为 {应用ID, 组织ID}，删除该应用的菜单.
 */
public class ApplicationDeleteEvent extends ApplicationEvent {
    private static final long serialVersionUID = 1L;

    public ApplicationDeleteEvent(String[] appAndOrg) {
        super(appAndOrg);
    }

    public String getApplicationId() {
        // Index 0 holds the application ID. A source array shorter than two elements throws
        // ArrayIndexOutOfBoundsException here or in getOrgIdentity.
        return ((String[]) getSource())[0];
    }

    public String getOrgIdentity() {
        return ((String[]) getSource())[1];
    }
}
