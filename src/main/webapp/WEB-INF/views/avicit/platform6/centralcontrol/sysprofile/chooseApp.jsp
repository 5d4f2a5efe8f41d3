<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>选择应用</title></head>
<body>
<h3>选择应用（第 ${index} 行，已选 ${fn:escapeXml(sId)}）</h3>
<table id="apps"></table>
<script>cc.get('platform/cc/sysapp/sysApplicationMap', null, function (r) { cc.table('apps', r.json); });</script>
</body></html>
