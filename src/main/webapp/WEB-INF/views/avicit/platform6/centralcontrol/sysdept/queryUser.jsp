<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>查询用户</title></head>
<body>
<h3>查询用户</h3>
<form action="platform/cc/sysdept/toUserListView" method="get">
    <input type="hidden" name="id" value="<c:out value='${id}'/>"> <input type="hidden" name="type" value="<c:out value='${type}'/>">
    姓名 <input name="search_name"> 登录名 <input name="search_loginName"> 编号 <input name="search_no">
    密级 <select name="search_secretLevel"><option value=""></option><c:forEach items="${userSecetLevel}" var="s"><option value="${s.lookupCode}">${s.lookupName}</option></c:forEach></select>
    岗位 <select name="search_positionId"><option value=""></option><c:forEach items="${positionList}" var="p"><option value="${p.positionId}">${p.positionName}</option></c:forEach></select>
    <button>查询</button>
</form>
</body></html>
