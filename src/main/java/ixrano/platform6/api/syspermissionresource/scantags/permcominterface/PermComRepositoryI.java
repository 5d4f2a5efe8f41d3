package ixrano.platform6.api.syspermissionresource.scantags.permcominterface;

import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;

import java.util.List;

/**
 * 一个页面上扫描到的权限组件.
 */
public interface PermComRepositoryI {
    /**
     * 页面上的数据表格，作为数据权限资源（datagrid 为表格ID，name 为表格标题）.
     */
    List<SysPermissionResource> getPermResourceWithDataGrid();
}
