<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>修改菜单资源</title></head>
<body>
<h3>修改菜单资源 ${fn:escapeXml(sysmenu.name)}</h3>
<%@ include file="resform.jspf" %>
</body></html>
