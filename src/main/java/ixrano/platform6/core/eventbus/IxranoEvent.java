/*
 * Spring bean that wraps the injected ApplicationEventPublisher so callers post events through one
 * component. It must come from the container, since the publisher is field-injected.
 */
package ixrano.platform6.core.eventbus;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

/**
 * 平台事件总线：把事件同步发布给Spring容器中的监听器.
 */
@Component
public class IxranoEvent {
    @Autowired
    private ApplicationEventPublisher publisher;

    public void doPost(ApplicationEvent event) {
        publisher.publishEvent(event);
    }
}
