/*
 * Spring event whose source is the newly inserted SysApplication; listeners read it back through
 * getApplication.
 */
package ixrano.platform6.api.application.event;

import ixrano.platform6.api.application.dto.SysApplication;

import org.springframework.context.ApplicationEvent;

/**
 * 应用初始化事件：为应用（attribute01 为组织）建立管控台根菜单.
 */
public class ApplicationInsertEvent extends ApplicationEvent {
    private static final long serialVersionUID = 1L;

    public ApplicationInsertEvent(SysApplication application) {
        super(application);
    }

    public SysApplication getApplication() {
        // The cast holds because the only constructor takes a SysApplication as the source.
        return (SysApplication) getSource();
    }
}
