<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>部门用户</title></head>
<body>
<h3>部门用户 <c:out value="${param.id}"/> <c:if test="${result != 0}">（${msg}）</c:if></h3>
<a href="platform/cc/sysdept/toQueryUserView?id=<c:out value='${param.id}'/>&type=<c:out value='${param.type}'/>">查询用户</a>
<table id="users"></table>
<form onsubmit="op('resetPassword', cc.form(this));return false;">重置密码：用户ID（逗号分隔） <input name="ids"> <button>重置</button></form>
<form onsubmit="op('resetAllPassword', {});return false;"><button>重置全部用户密码</button></form>
<form onsubmit="op('setValidFlag', cc.form(this));return false;">切换有效性：用户ID（逗号分隔） <input name="ids"> <button>切换</button></form>
<form onsubmit="op('doUnLockSysUser', cc.form(this));return false;">解锁：用户ID（逗号分隔） <input name="ids"> <button>解锁</button></form>
<form onsubmit="op('saveBatchMoveDept', cc.form(this));return false;">
    批量移动部门：用户ID <input name="userIds"> 原部门ID（与用户对应） <input name="oldDeptIds" value="<c:out value='${param.id}'/>"> 新部门ID <input name="newDeptId"> <button>移动</button>
</form>
<pre id="result"></pre>
<script>
function load() {
    var q = Object.fromEntries(new URLSearchParams(location.search));
    q.page = 1; q.rows = 50;
    cc.get('platform/cc/sysdept/getUserDataByPage', q, function (r) { cc.table('users', r.rows); });
}
function op(name, params) { cc.post('platform/cc/sysdept/' + name, params, function (t) { cc.show(t); load(); }); }
load();
</script>
</body></html>
