<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>岗位变更</title></head>
<body>
<h3>岗位变更：调入岗位 <c:out value="${positionId}"/></h3>
<form onsubmit="load(cc.form(this));return false;">姓名 <input name="name"> 登录名 <input name="loginName"> <button>查询</button></form>
不在该岗位的用户 <table id="users"></table>
<form onsubmit="cc.post('platform/cc/sysposition/doChangeUserPosition', cc.form(this), function (t) { cc.show(t); load({}); });return false;">
    <input type="hidden" name="positionId" value="<c:out value="${positionId}"/>">
    用户ID（逗号分隔） <input name="sysUserIds"> <button>变更到本岗位</button>
</form>
<pre id="result"></pre>
<script>
function load(p) {
    p.page = 1; p.rows = 50;
    cc.get('platform/cc/sysposition/getUserListByPage/' + encodeURIComponent('${fn:escapeXml(positionId)}'), p, function (r) { cc.table('users', r.rows); });
}
load({});
</script>
</body></html>
