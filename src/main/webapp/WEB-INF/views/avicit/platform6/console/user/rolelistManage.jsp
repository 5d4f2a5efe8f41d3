<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户角色</title></head>
<body>
<h3>用户 ${fn:escapeXml(id)} 的角色</h3>
<table id="roles"></table>
<form onsubmit="cc.post('platform/cc/cuser/saveMapRole', {userId: '${id}', data: this.roleIds.value}, done);return false;">
    添加角色ID（逗号分隔） <input name="roleIds"> <button>添加</button>
</form>
<form onsubmit="cc.postBody('platform/cc/cuser/deleteMapRole?userId=${id}', JSON.stringify(this.roleIds.value.split(',')), done);return false;">
    移除角色ID（逗号分隔） <input name="roleIds"> <button>移除</button>
</form>
<pre id="result"></pre>
<script>
function load() { cc.post('platform/cc/cuser/getMapUserRole', {id: '${id}'}, function (t) { cc.table('roles', JSON.parse(t).rows); }); }
function done(t) { cc.show(t); load(); }
load();
</script>
</body></html>
