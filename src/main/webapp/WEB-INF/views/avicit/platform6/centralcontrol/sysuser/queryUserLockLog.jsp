<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户锁定日志</title></head>
<body>
<h3>用户锁定日志：${username}</h3>
<table id="logs"></table>
<script>
cc.post('${url}${id}/getUserLockLog', {page: 1, rows: 50}, function (t) { cc.table('logs', JSON.parse(t).rows); });
</script>
</body></html>
