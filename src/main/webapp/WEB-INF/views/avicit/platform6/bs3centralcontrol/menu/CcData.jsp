<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>数据授权</title></head>
<body>
<h3>数据授权${type == '/admin' ? '（管理员）' : ''}</h3>
<p>授权范围：<span id="type">${empty type ? '统一' : type}</span></p>
<a href="platform/cc/permissionresource/permissionresourceinfo">数据权限资源</a>
<a href="platform/cc/crossdept/crossdeptinfo">跨部门领导</a>
</body></html>
