<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户组织密级</title></head>
<body>
<h3>用户 ${fn:escapeXml(id)} 在各组织的密级</h3>
<table id="orgs"></table>
<p>密级：<span id="secrets"></span></p>
<script>
var orgs = ${multiOrgList}, secrets = ${secretList};
cc.table('orgs', Object.keys(orgs).map(function (k) { return {orgId: k, orgName: orgs[k]}; }));
document.getElementById('secrets').textContent = Object.keys(secrets).map(function (k) { return k + ' ' + secrets[k]; }).join('，');
</script>
</body></html>
