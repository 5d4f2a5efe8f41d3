<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>修改菜单</title></head>
<body>
<h3>修改菜单 ${fn:escapeXml(sysmenu.name)}</h3>
<%@ include file="menuform.jspf" %>
</body></html>
