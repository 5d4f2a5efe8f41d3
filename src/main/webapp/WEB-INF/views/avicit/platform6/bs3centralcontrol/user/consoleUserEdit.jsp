<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>修改用户</title></head>
<body>
<h3>修改用户 ${fn:escapeXml(consoleUser.name)}</h3>
<c:set var="readonly" value="${issanyuan && isNotSaveManager ? 'readonly' : ''}"/>
<form onsubmit="cc.post('platform/cc/cuser/operation/save', {type: 'edit', data: JSON.stringify(cc.form(this))});return false;">
    <input type="hidden" name="id" value="${userId}">
    登录名 <input name="loginName" value="${fn:escapeXml(consoleUser.loginName)}"> 姓名 <input name="name" value="${fn:escapeXml(consoleUser.name)}">
    编号 <input name="no" value="${fn:escapeXml(consoleUser.no)}">
    性别 <select name="sex"><option value="1">男</option><option value="2" ${consoleUser.sex == '2' ? 'selected' : ''}>女</option></select>
    密级 <input name="secretLevel" value="${fn:escapeXml(consoleUser.secretLevel)}" ${readonly}>
    邮箱 <input name="email" value="${fn:escapeXml(consoleUser.email)}"> 手机 <input name="mobile" value="${fn:escapeXml(consoleUser.mobile)}">
    语言 <select name="languageCode"><c:forEach items="${language}" var="l"><option value="${l.languageCode}" ${l.languageCode == deflanguageCode ? 'selected' : ''}>${fn:escapeXml(l.languageName)}</option></c:forEach></select>
    <c:if test="${isAdmin}">管理员 <select name="isManager"><c:forEach items="${isManager}" var="m"><option value="${m.lookupCode}" ${m.lookupCode == consoleUser.isManager ? 'selected' : ''}>${fn:escapeXml(m.lookupName)}</option></c:forEach></select></c:if>
    <button>保存</button>
</form>
<p><a href="platform/cc/cuser/toDeptList?id=${userId}">部门</a> <a href="platform/cc/cuser/toRoleList?id=${userId}">角色</a>
    <a href="platform/cc/cuser/toOrgSecretList/${userId}">组织密级</a> <a href="platform/cc/cuser/toUserLockJsp?id=${userId}">锁定日志</a></p>
<form onsubmit="cc.post('platform/cc/cuser/' + this.op.value, {ids: '${userId}'});return false;">
    <select name="op"><option value="resetPassword">重置密码</option><option value="activationPassword">激活密码</option>
        <option value="setValidFlag">有效/无效</option><option value="doUnLockSysUser">解锁</option></select> <button>执行</button>
</form>
<form onsubmit="cc.post('platform/cc/cuser/${userId}/changePasswordbyadmin', cc.form(this));return false;">
    管理员修改密码：新密码 <input type="password" name="newPassword"> <button>修改</button>
</form>
<form onsubmit="cc.post('platform/cc/cuser/${userId}/changePassword', cc.form(this));return false;">
    修改本人密码：原密码 <input type="password" name="oldPassword"> 新密码 <input type="password" name="newPassword"> <button>修改</button>
    <a href="platform/cc/cuser/${userId}/getChangeSelfPasswordVo">密码规则</a>
</form>
<pre id="result"></pre>
</body></html>
