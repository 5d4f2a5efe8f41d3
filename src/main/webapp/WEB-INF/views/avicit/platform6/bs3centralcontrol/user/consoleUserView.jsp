<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>查看用户</title></head>
<body>
<h3>查看用户</h3>
<table>
    <tr><th>登录名</th><td>${fn:escapeXml(consoleUser.loginName)}</td><th>姓名</th><td>${fn:escapeXml(consoleUser.name)}</td></tr>
    <tr><th>编号</th><td>${fn:escapeXml(consoleUser.no)}</td><th>性别</th><td>${consoleUser.sex == '2' ? '女' : '男'}</td></tr>
    <tr><th>密级</th><td>${fn:escapeXml(consoleUser.secretLevel)}</td><th>状态</th><td>${consoleUser.status == '1' ? '有效' : '无效'}${consoleUser.userLocked == '1' ? '（锁定）' : ''}</td></tr>
    <tr><th>邮箱</th><td>${fn:escapeXml(consoleUser.email)}</td><th>手机</th><td>${fn:escapeXml(consoleUser.mobile)}</td></tr>
    <tr><th>语言</th><td>${fn:escapeXml(deflanguageCode)}</td><th>管理员</th><td>${consoleUser.isManager == '1' ? '是' : '否'}</td></tr>
</table>
<p><a href="platform/cc/cuser/operation/Edit/${userId}">修改</a> <a href="platform/cc/cuser/toDeptList?id=${userId}">部门</a>
    <a href="platform/cc/cuser/toRoleList?id=${userId}">角色</a> <a href="platform/cc/cuser/toUserLockJsp?id=${userId}">锁定日志</a></p>
</body></html>
