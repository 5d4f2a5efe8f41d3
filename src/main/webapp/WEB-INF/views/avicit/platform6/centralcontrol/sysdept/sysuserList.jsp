<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户管理</title></head>
<body>
<h3>用户管理</h3>
<form onsubmit="load(cc.form(this));return false;">
    姓名 <input name="name"> 登录名 <input name="loginName"> 用户编码 <input name="no"> 部门ID <input name="deptId"> <button>查询</button>
</form>
<table id="users"></table>
<form action="platform/cc/sysuser/toAddJsp">新增用户：部门ID <input name="deptId"> <button>新增</button></form>
<form action="platform/cc/sysuser/toEditJsp">编辑用户：用户ID <input name="sysUserId"> <button>编辑</button></form>
<form action="platform/cc/sysuser/toUserLockJsp">锁定日志：用户ID <input name="id"> <button>查看</button></form>
<form onsubmit="cc.post('platform/cc/sysuser/deleteSysUser', cc.form(this), function (t) { cc.show(t); load({}); });return false;">
    删除用户：用户ID（逗号分隔） <input name="ids"> 对应部门ID（逗号分隔） <input name="deptIds"> <button>删除</button>
</form>
<h4>用户的部门与岗位</h4>
<form onsubmit="depts(this.id.value);return false;">用户ID <input name="id"> <button>查看</button></form>
<table id="depts"></table>
<form onsubmit="cc.post('platform/cc/sysuser/saveMapDept', cc.form(this));return false;">
    用户ID <input name="userId"> 部门岗位（JSON） <input name="datas" size="80" value='[{"deptId":"","positionId":"","isChiefDept":"1","isManager":"0"}]'> <button>保存</button>
</form>
<form onsubmit="cc.post('platform/cc/sysuser/deleteMapDept', cc.form(this));return false;">删除关系ID（逗号分隔） <input name="ids"> <button>删除</button></form>
<h4>用户的角色</h4>
<form onsubmit="roles(this.userId.value);return false;">用户ID <input name="userId"> <button>查看</button></form>
<table id="roles"></table>
<form onsubmit="cc.post('platform/cc/sysuser/saveMapRole', cc.form(this));return false;">
    用户ID <input name="userId"> 角色ID（逗号分隔） <input name="datas"> <button>添加</button>
</form>
<form onsubmit="cc.post('platform/cc/sysuser/deleteMapRole', cc.form(this));return false;">
    用户ID <input name="userId"> 角色ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<button onclick="cc.post('platform/cc/sysuser/getRoleCode', {})">角色类型与有效标识</button>
<h4>导出</h4>
<form method="post" action="platform/cc/sysuser/exportClient" onsubmit="this.datas.value = JSON.stringify(rows)">
    <input type="hidden" name="fileName" value="用户"><input type="hidden" name="datas">
    <input type="hidden" name="dataGridFields" value='[[{"field":"loginName","title":"登录名"},{"field":"name","title":"姓名"},{"field":"no","title":"用户编码"},{"field":"deptName","title":"部门"},{"field":"mobile","title":"手机"}]]'>
    <button>导出当前页</button>
</form>
<form method="post" action="platform/cc/sysuser/exportServer">
    <input type="hidden" name="fileName" value="全部用户">
    <input type="hidden" name="dataGridFields" value='[[{"field":"LOGIN_NAME","title":"登录名"},{"field":"NAME","title":"姓名"},{"field":"DEPT_NAME","title":"部门"},{"field":"SEX_NAME","title":"性别"},{"field":"SECRET_LEVEL_NAME","title":"密级"}]]'>
    部门ID <input name="id"> <input type="hidden" name="type" value="dept"> <button>导出全部</button>
</form>
<pre id="result"></pre>
<script>
var rows = [];
function load(param) {
    param.page = 1; param.rows = 20;
    cc.get('platform/cc/sysuser/getUserListByCondition', param, function (r) { rows = r.rows; cc.table('users', r.rows); });
}
function depts(id) { cc.get('platform/cc/sysuser/getMapDept', {id: id}, function (r) { cc.table('depts', r.rows); }); }
function roles(id) { cc.post('platform/cc/sysuser/getMapUserRole', {userId: id}, function (t) { cc.table('roles', JSON.parse(t).rows); }); }
load({});
</script>
</body></html>
