<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>新增菜单资源</title></head>
<body>
<h3>新增菜单资源（所属菜单 ${id}）</h3>
<%@ include file="resform.jspf" %>
</body></html>
