<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户管理</title></head>
<body>
<h3>用户管理</h3>
<form onsubmit="load(this);return false;">
    组织/部门ID <input name="nodeId" placeholder="默认本组织"> 类型 <select name="nodeType"><option>org</option><option>dept</option></select>
    登录名 <input name="loginName"> 姓名 <input name="name">
    状态 <select name="status"><option value="">全部</option><option value="1">有效</option><option value="3">无效</option><option value="0">未锁定</option><option value="lock">锁定</option></select>
    <button>查询</button> <a href="platform/cc/cuser/operation/Add/null">新增</a>
</form>
<form onsubmit="cc.get('platform/cc/cuser/operation/getSysUsersByPage', {page: 1, rows: 20, keyWord: JSON.stringify({loginName: this.kw.value, name: this.kw.value})}, function (r) { cc.table('users', r.rows); });return false;">
    关键字 <input name="kw"> <button>搜索</button>
</form>
<table id="users"></table>
<form onsubmit="location.href = 'platform/cc/cuser/operation/' + this.type.value + '/' + this.id.value;return false;">
    用户ID <input name="id"> <select name="type"><option value="Edit">修改</option><option value="View">查看</option></select> <button>打开</button>
</form>
<form onsubmit="act(this.op.value, {ids: this.ids.value});return false;">
    用户ID（逗号分隔） <input name="ids">
    <select name="op"><option value="resetPassword">重置密码</option><option value="activationPassword">激活密码</option>
        <option value="setValidFlag">有效/无效</option><option value="doUnLockSysUser">解锁</option></select> <button>执行</button>
</form>
<form onsubmit="cc.postBody('platform/cc/cuser/operation/delete', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); load(); });return false;">
    删除用户ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<form onsubmit="act('resetAllPassword', {});return false;"><button>重置本组织全部用户密码</button></form>
<form onsubmit="act('saveBatchMoveDept', cc.form(this));return false;">
    批量调动：用户ID <input name="userIds"> 原部门ID <input name="oldDeptIds"> 新部门ID <input name="newDeptId"> <button>调动</button>
</form>
<form onsubmit="cc.get('platform/cc/cuser/getOrgNameByid', {orgId: this.orgId.value}, cc.show);return false;">
    组织ID <input name="orgId"> <button>组织名称</button>
</form>
<form method="post" action="platform/cc/cuser/exportClient" onsubmit="this.datas.value = JSON.stringify(rows);">
    <input type="hidden" name="dataGridFields" value='[{"name":"loginName","label":"登录名"},{"name":"name","label":"姓名"},{"name":"sex","label":"性别"},{"name":"status","label":"状态"}]'>
    <input type="hidden" name="datas"> <input type="hidden" name="fileName" value="用户"> <button>导出当前页</button>
</form>
<form method="post" action="platform/cc/cuser/exportServer">
    <input type="hidden" name="dataGridFields" value='[{"name":"loginName","label":"登录名"},{"name":"name","label":"姓名"},{"name":"sex","label":"性别"},{"name":"status","label":"状态"},{"name":"deptName","label":"部门"},{"name":"positionName","label":"岗位"},{"name":"secretLevel","label":"密级"}]'>
    <input type="hidden" name="fileName" value="全部用户"> <button>导出全部</button>
</form>
<pre id="result"></pre>
<script>
var rows = [];
function load(f) {
    var p = {page: 1, rows: 20};
    if (f) {
        if (f.nodeId.value) { p.param = JSON.stringify({id: f.nodeId.value, nodeType: f.nodeType.value}); }
        p.searchdatapara = JSON.stringify({loginName: f.loginName.value, name: f.name.value, status: f.status.value || null});
    }
    cc.get('platform/cc/cuser/operation/getSysUsersByPage', p, function (r) { rows = r.rows; cc.table('users', r.rows); });
}
function act(op, params) { cc.post('platform/cc/cuser/' + op, params, function (t) { cc.show(t); load(); }); }
load();
</script>
</body></html>
