<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>在线用户</title></head>
<body>
<h3>在线用户</h3>
<form onsubmit="load(cc.form(this));return false;">
    应用ID <input name="appId" value="1"> 姓名 <input name="userName"> 部门 <input name="deptName">
    登录时间 <input name="startTime" placeholder="yyyy-MM-dd HH:mm:ss"> 至 <input name="endTime" placeholder="yyyy-MM-dd HH:mm:ss">
    <button>查询</button>
</form>
<div>共 <span id="total">0</span> 人</div>
<table id="users"></table>
<form onsubmit="cc.get('platform/cc/onlineuser/getPrinciplSessions', cc.form(this), function (r) { cc.table('sessions', r.rows); });return false;">
    会话：应用ID <input name="appId" value="1"> 登录名 <input name="loginName"> <button>查看会话</button>
</form>
<table id="sessions"></table>
<form onsubmit="cc.get('platform/cc/onlineuser/deleteSession/' + this.appId.value, {sessionId: this.sessionId.value}, function (r) { cc.show(JSON.stringify(r)); load({appId: '1'}); });return false;">
    踢出：应用ID <input name="appId" value="1"> 会话ID <input name="sessionId"> <button>踢出</button>
</form>
<pre id="result"></pre>
<script>
function load(q) {
    var appId = q.appId; delete q.appId;
    cc.get('platform/cc/onlineuser/getOnlineUserListByPage/' + appId, Object.assign({page: 1, rows: 20}, q), function (r) {
        document.getElementById('total').textContent = r.total; cc.table('users', r.rows);
    });
}
load({appId: '1'});
</script>
</body></html>
