<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>门户与Portlet配置</title></head>
<body>
<h3>门户与Portlet配置</h3>
<ul>
    <li><a href="platform/cc/sysportal/sysportalinfo">门户配置</a></li>
    <li><a href="platform/cc/menu/list">Portlet菜单（菜单管理）</a></li>
</ul>
</body></html>
