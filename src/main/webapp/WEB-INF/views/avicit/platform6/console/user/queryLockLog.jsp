<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户锁定日志</title></head>
<body>
<h3>用户 ${fn:escapeXml(username)} 的锁定日志（共 ${lockSize} 次）</h3>
<table id="logs"></table>
<form onsubmit="cc.post('platform/cc/cuser/doUnLockSysUser', {ids: '${id}'}, function (t) { cc.show(t); load(); });return false;"><button>解锁</button></form>
<pre id="result"></pre>
<script>
function load() { cc.post('platform/cc/cuser/${id}/getUserLockLog', {page: 1, rows: 20}, function (t) { cc.table('logs', JSON.parse(t).rows); }); }
load();
</script>
</body></html>
