/*
 * Serializable description of one portlet placed in a portal layout: its identity, placement,
 * size, display flags and links. It has getters and setters only, with no validation.
 */
package ixrano.platform6.api.portal.dto;

import java.io.Serializable;

/**
 * PortletModel.
 */
public class PortletModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String portletId;
    private String title;
    /**
     * Position packed into a single string; this class does not parse it.
     */
    private String xy;
    /**
     * layoutId and rowId place the portlet within a layout; nothing here checks that they exist.
     */
    private String layoutId;
    private String rowId;
    /**
     * Height is kept as text, so any unit or format passes through unchanged.
     */
    private String height;
    /**
     * The is* flags are Strings, not booleans, so producers and consumers must agree on the text
     * values. Nothing here converts or checks them.
     */
    private String isDisplayScroll;
    private String isDrag;
    private String isShowTitle;
    /**
     * A second link kept apart from url; both are stored exactly as given.
     */
    private String moreUrl;
    private String portletIcon;
    private String isClose;
    private String url;
    /**
     * Refresh interval kept as text; no unit or parsing is applied here.
     */
    private String refreshTime;

    public String getPortletId() {
        return portletId;
    }

    public void setPortletId(String portletId) {
        this.portletId = portletId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getXy() {
        return xy;
    }

    public void setXy(String xy) {
        this.xy = xy;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getIsDisplayScroll() {
        return isDisplayScroll;
    }

    public void setIsDisplayScroll(String isDisplayScroll) {
        this.isDisplayScroll = isDisplayScroll;
    }

    public String getIsDrag() {
        return isDrag;
    }

    public void setIsDrag(String isDrag) {
        this.isDrag = isDrag;
    }

    public String getIsShowTitle() {
        return isShowTitle;
    }

    public void setIsShowTitle(String isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public String getPortletIcon() {
        return portletIcon;
    }

    public void setPortletIcon(String portletIcon) {
        this.portletIcon = portletIcon;
    }

    public String getIsClose() {
        return isClose;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }
}
