<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户不存在</title></head>
<body>
<p>要编辑的用户不存在，可能已被删除。</p>
<a href="platform/cc/sysuser/sysuserinfo">返回用户管理</a>
</body></html>
