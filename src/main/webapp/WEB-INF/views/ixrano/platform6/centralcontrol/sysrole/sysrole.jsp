<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>系统角色管理</title></head>
<body>
<h3>系统角色管理</h3>
<form id="search" onsubmit="load();return false;">
    名称 <input name="roleName"> 编码 <input name="roleCode"> 应用ID <input name="sysApplicationId" size="3"> <button>查询</button>
    <a href="platform/cc/sysrole/getSysRoleList">当前应用的全部角色</a>
</form>
<table id="roles"></table>
<h4>新增 / 修改</h4>
<form onsubmit="cc.post('platform/cc/sysrole/saveSysRole', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load(); });return false;">
    ID <input name="id" placeholder="新增时留空"> 编码 <input name="roleCode"> 名称 <input name="roleName"> 描述 <input name="desc">
    应用ID <input name="sysApplicationId" value="1" size="3"> 使用修饰符 <input name="usageModifier" value="0" size="2">
    排序 <input name="orderBy" size="3"> 有效 <input name="validFlag" value="1" size="2"> <button>保存</button>
</form>
<form onsubmit="cc.post('platform/cc/sysrole/deleteSysRole', {datas: JSON.stringify(this.ids.value.split(',').map(function (id) { return {id: id}; }))}, function (t) { cc.show(t); load(); });return false;">
    删除角色ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<h4>角色用户</h4>
<form onsubmit="users(this.roleId.value);return false;">角色ID <input name="roleId"> <button>查看</button></form>
<table id="users"></table>
<form onsubmit="pick(cc.form(this));return false;">选择用户：姓名 <input name="name"> 登录名 <input name="loginName"> <button>查询</button></form>
<table id="allUsers"></table>
<form onsubmit="cc.post('platform/cc/sysrole/saveUserRole', cc.form(this));return false;">
    加入：角色ID（逗号分隔） <input name="roleIds"> 用户ID（逗号分隔） <input name="ids"> 应用ID <input name="appId" size="3"> <button>加入</button>
</form>
<form onsubmit="cc.post('platform/cc/sysrole/deleteUserRole', {roleId: this.roleId.value, appId: this.appId.value, datas: JSON.stringify(this.ids.value.split(',').map(function (id) { return {id: id}; }))});return false;">
    移出：角色ID <input name="roleId"> 用户ID（逗号分隔） <input name="ids"> 应用ID <input name="appId" size="3"> <button>移出</button>
</form>
<h4>导出Excel</h4>
<form method="post" action="platform/cc/sysrole/exportServer">
    <input type="hidden" name="dataGridFields" value='[{"field":"roleCode","title":"角色编码"},{"field":"roleName","title":"角色名称"},{"field":"sysApplicationId","title":"应用"},{"field":"usageModifier","title":"使用修饰符"},{"field":"validFlag","title":"有效"}]'>
    文件名 <input name="fileName" value="系统角色"> 名称 <input name="filter_LIKE_roleName"> <button>服务器端导出</button>
</form>
<form method="post" action="platform/cc/sysrole/exportClient" onsubmit="this.datas.value = JSON.stringify(shown);">
    <input type="hidden" name="dataGridFields" value='[{"field":"roleCode","title":"角色编码"},{"field":"roleName","title":"角色名称"},{"field":"sysApplicationName","title":"应用"},{"field":"usageModifier","title":"使用修饰符"},{"field":"validFlag","title":"有效"}]'>
    <input type="hidden" name="datas"> 文件名 <input name="fileName" value="系统角色"> <button>客户端导出（当前列表）</button>
</form>
<pre id="result"></pre>
<script>
var shown = [];
function load() {
    var p = cc.form(document.getElementById('search'));
    p.page = 1; p.rows = 50;
    cc.get('platform/cc/sysrole/getSysRoleListByPage', p, function (r) { shown = r.rows; cc.table('roles', r.rows); });
}
function users(id) { cc.get('platform/cc/sysrole/getUerListByRoleId', {roleId: id, page: 1, rows: 50}, function (r) { cc.table('users', r.rows); }); }
function pick(p) { p.page = 1; p.rows = 50; cc.get('platform/cc/sysrole/getUserListByCondition', p, function (r) { cc.table('allUsers', r.rows); }); }
load();
</script>
</body></html>
