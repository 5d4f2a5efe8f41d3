/*
 * Menu access for the console. builder() returns a fresh MenuFluentAPI, which collects query
 * conditions in a map and posts them to a sysmenu REST operation, using the URL prefix from
 * SysMenuAPI.url. Two Spring event listeners keep menus in step with applications: inserting an
 * application creates its console root menu, and deleting one removes its menus for the given
 * organisation. Each builder has its own map, so conditions set on one builder do not reach
 * another.
 */
package ixrano.platform6.api.sysmenu;

import ixrano.platform6.api.application.dto.SysApplication;
import ixrano.platform6.api.application.event.ApplicationDeleteEvent;
import ixrano.platform6.api.application.event.ApplicationInsertEvent;
import ixrano.platform6.api.sysmenu.dto.MenuDto;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * 菜单API（流式）：查询应用的管控台根菜单；应用初始化时建立根菜单，应用删除时删除其菜单.
 */
@Component
public class MenuAPI {

    /**
     * Returns a new builder on each call because the builder's map is mutable and keeps every
     * condition put into it.
     */
    public MenuFluentAPI builder() {
        return new MenuFluentAPI();
    }

    /**
     * 应用初始化：建立应用的管控台根菜单（ID 为应用ID，父ID 为 -1）.
     */
    @EventListener
    public void onApplicationInsert(ApplicationInsertEvent event) {
        SysApplication app = event.getApplication();
        MenuDto root = new MenuDto();
        // The root reuses the application id, e.g. application id A1 with code CRM gives a root
        // with id A1 and code CRM_Root.
        root.setId(app.getId());
        root.setSysApplicationId(app.getId());
        // Parent id -1 marks the top of the menu tree, which the root and sub-menu queries look
        // for.
        root.setParentId("-1");
        root.setCode(app.getApplicationCode() + "_Root");
        root.setName(app.getApplicationName());
        // The organisation identity is taken from the application's attribute01.
        root.setOrgIdentity(app.getAttribute01());
        // The response carries no data (Void); only the request itself matters.
        RestClient.postForBody(SysMenuAPI.url("insertConsoleRoot/v1"), root, new GenericType<ResponseMsg<Void>>() { });
    }

    /**
     * 应用删除：删除该应用在该组织下的菜单.
     */
    @EventListener
    public void onApplicationDelete(ApplicationDeleteEvent event) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("appId", event.getApplicationId());
        param.put("orgIdentity", event.getOrgIdentity());
        // Removes only the menus of this application under the event's organisation.
        RestClient.postForBody(SysMenuAPI.url("deleteMenusByAppId/v1"), param, new GenericType<ResponseMsg<Void>>() { });
    }

    /**
     * 流式查询条件.
     */
    public static class MenuFluentAPI {
        /**
         * Shared by every call on this builder. A later setter overwrites an earlier value for the
         * same key, and the pid set by listByPid stays for any following query.
         */
        private final Map<String, String> param = new HashMap<String, String>();

        public MenuFluentAPI orgIndentity(String orgIdentity) {
            param.put("orgIdentity", orgIdentity);
            return this;
        }

        public MenuFluentAPI appId(String appId) {
            param.put("appId", appId);
            return this;
        }

        /** 菜单名称所用的语言. */
        public MenuFluentAPI langCode(String langCode) {
            param.put("langCode", langCode);
            return this;
        }

        /** 按排序号排列. */
        public MenuFluentAPI orderBy() {
            // Sends a fixed value of 1, so calling it twice changes nothing.
            param.put("orderBy", "1");
            return this;
        }

        /** 只要该用户被授权的菜单. */
        public MenuFluentAPI authorize(String userId) {
            param.put("userId", userId);
            return this;
        }

        /**
         * 管控台的一级菜单（管控台根菜单的直接下级），应用缺省为管控台自身.
         */
        public List<MenuDto> listConsoleFistLevel() {
            return RestClient.postForBody(SysMenuAPI.url("listConsoleFistLevel/v1"), param,
                    new GenericType<ResponseMsg<List<MenuDto>>>() { });
        }

        /**
         * 某菜单的直接下级菜单.
         */
        public List<MenuDto> listByPid(String pid) {
            // Writes pid into the shared map, so a later getConsoleRoot on the same builder sends
            // it too.
            param.put("pid", pid);
            return RestClient.postForBody(SysMenuAPI.url("listByPid/v1"), param,
                    new GenericType<ResponseMsg<List<MenuDto>>>() { });
        }

        /**
         * 应用的管控台根菜单（父ID 为 -1），没有时为 null.
         */
        public MenuDto getConsoleRoot() {
            return RestClient.postForBody(SysMenuAPI.url("getConsoleRoot/v1"), param,
                    new GenericType<ResponseMsg<MenuDto>>() { });
        }
    }
}
