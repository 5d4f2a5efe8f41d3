<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>新增菜单</title></head>
<body>
<h3>新增菜单（上级菜单 ${id}）</h3>
<%@ include file="menuform.jspf" %>
</body></html>
