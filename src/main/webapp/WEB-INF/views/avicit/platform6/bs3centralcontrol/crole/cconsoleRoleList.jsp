<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>角色管理</title></head>
<body>
<h3>角色管理</h3>
<form onsubmit="app = this.appId.value; load({keyWord: JSON.stringify({roleName: this.roleName.value})});return false;">
    应用ID <input name="appId" value="1"> 角色名称 <input name="roleName"> <button>查询</button>
</form>
<table id="roles"></table>
<form onsubmit="var r = cc.form(this); cc.post('platform/${url}/operation/save/' + app, {data: JSON.stringify([r])}, done);return false;">
    ID <input name="id" placeholder="新增时留空"> 编码 <input name="roleCode"> 名称 <input name="roleName"> 描述 <input name="desc">
    使用 <select name="usageModifier"><option value="0">公共使用</option><option value="1">私有使用</option></select>
    有效 <select name="validFlag"><option value="1">有效</option><option value="0">无效</option></select> <button>保存</button>
</form>
<form onsubmit="cc.postBody('platform/${url}/operation/delete', JSON.stringify(this.ids.value.split(',')), done);return false;">
    删除角色ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<h4>角色的用户</h4>
<form onsubmit="role = this.roleId.value; users();return false;">角色ID <input name="roleId"> <button>查看用户</button></form>
<table id="users"></table>
<form onsubmit="cc.post('platform/${url}/operation/insertRoleuser', {roleId: role, ids: this.ids.value}, function (t) { cc.show(t); users(); });return false;">
    添加用户ID（分号分隔） <input name="ids"> <button>添加</button>
</form>
<form onsubmit="cc.post('platform/${url}/operation/insertRoleuserV2', {roleId: role, data: JSON.stringify([{userId: this.userId.value, deptId: this.deptId.value}])}, function (t) { cc.show(t); users(); });return false;">
    按部门添加：用户ID <input name="userId"> 部门ID <input name="deptId"> <button>添加</button>
</form>
<form onsubmit="cc.post('platform/${url}/operation/deleteRoleuser', {roleId: role, ids: JSON.stringify(this.ids.value.split(','))}, function (t) { cc.show(t); users(); });return false;">
    移除用户ID（逗号分隔） <input name="ids"> <button>移除</button>
</form>
<form method="post" action="platform/${url}/exportClient" onsubmit="this.datas.value = JSON.stringify(rows);">
    <input type="hidden" name="dataGridFields" value='[{"name":"roleCode","label":"角色编码"},{"name":"roleName","label":"角色名称"},{"name":"validFlag","label":"有效"}]'>
    <input type="hidden" name="datas"> <input type="hidden" name="fileName" value="角色"> <button>导出当前页</button>
</form>
<form method="post" action="platform/${url}/exportServer" onsubmit="this.appId.value = app;">
    <input type="hidden" name="dataGridFields" value='[{"name":"roleCode","label":"角色编码"},{"name":"roleName","label":"角色名称"},{"name":"validFlag","label":"有效"},{"name":"usageModifier","label":"使用"}]'>
    <input type="hidden" name="appId"> <input type="hidden" name="fileName" value="全部角色"> <button>导出全部</button>
</form>
<p><a href="platform/${url}/toRoleList">角色列表</a></p>
<pre id="result"></pre>
<script>
var app = '1', role = '', rows = [];
function load(p) { cc.get('platform/${url}/operation/getSysRolesByPage', Object.assign({page: 1, rows: 20, appId: app}, p), function (r) { rows = r.rows; cc.table('roles', r.rows); }); }
function users() { cc.get('platform/${url}/operation/togetSysUserByPostitionId/' + role, {page: 1, rows: 20}, function (r) { cc.table('users', r.rows); }); }
function done(t) { cc.show(t); load({}); }
load({});
</script>
</body></html>
