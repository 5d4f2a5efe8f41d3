<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>统一授权</title></head>
<body>
<h3>统一授权${type == '/admin' ? '（管理员）' : ''}</h3>
<p>授权范围：<span id="type">${empty type ? '统一' : type}</span></p>
<a href="platform/cc/securitycontrol/securitycontrolinfo">组件与资源授权</a>
</body></html>
