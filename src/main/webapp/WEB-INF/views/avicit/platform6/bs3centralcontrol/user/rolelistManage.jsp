<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>角色列表</title></head>
<body>
<h3>角色列表</h3>
<table id="roles"></table>
<c:if test="${not empty id}">
<form onsubmit="cc.post('platform/cc/cuser/saveMapRole', {userId: '${fn:escapeXml(id)}', data: this.roleIds.value});return false;">
    给用户 ${fn:escapeXml(id)} 添加角色ID（逗号分隔） <input name="roleIds"> <button>添加</button>
</form>
</c:if>
<pre id="result"></pre>
<script>
cc.get('platform/cc/crole/operation/getSysRolesByPage', {page: 1, rows: 50, appId: '1'}, function (r) { cc.table('roles', r.rows); });
</script>
</body></html>
