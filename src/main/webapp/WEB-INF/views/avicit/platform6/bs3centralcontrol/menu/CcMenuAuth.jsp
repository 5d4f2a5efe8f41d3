<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>菜单授权</title></head>
<body>
<h3>菜单授权${type == '/admin' ? '（管理员）' : ''}</h3>
<p>授权范围：<span id="type">${empty type ? '统一' : type}</span></p>
<a href="platform/cc/menuaccesscontrol/menuaccesscontrolinfo">按用户、角色、群组、岗位分配菜单</a>
</body></html>
