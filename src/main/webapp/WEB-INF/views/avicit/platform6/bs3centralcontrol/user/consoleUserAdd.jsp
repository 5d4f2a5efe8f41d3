<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>新增用户</title></head>
<body>
<h3>新增用户</h3>
<form onsubmit="cc.post('platform/cc/cuser/operation/save', {type: 'insert', data: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="id" value="${userId}">
    登录名 <input name="loginName"> 姓名 <input name="name"> 编号 <input name="no">
    性别 <select name="sex"><option value="1">男</option><option value="2">女</option></select>
    密级 <input name="secretLevel" value="1"> 部门ID <input name="deptId"> 邮箱 <input name="email"> 手机 <input name="mobile">
    语言 <select name="languageCode"><c:forEach items="${language}" var="l"><option value="${l.languageCode}">${fn:escapeXml(l.languageName)}</option></c:forEach></select>
    <c:if test="${isAdmin}">管理员 <select name="isManager"><c:forEach items="${isManager}" var="m"><option value="${m.lookupCode}">${fn:escapeXml(m.lookupName)}</option></c:forEach></select></c:if>
    <button>保存</button>
</form>
<p>保存后：<a href="platform/cc/cuser/toDeptList?id=${userId}">部门</a> <a href="platform/cc/cuser/toRoleList?id=${userId}">角色</a>
    <a href="platform/cc/cuser/operation/Edit/${userId}">修改</a></p>
<pre id="result"></pre>
</body></html>
