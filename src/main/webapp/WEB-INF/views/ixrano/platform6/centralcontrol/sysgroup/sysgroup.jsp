<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>用户组管理</title></head>
<body>
<h3>用户组管理</h3>
<form onsubmit="load();return false;">
    名称 <input name="searchName"> 有效 <input name="validFlag" size="2"> <button>查询</button>
</form>
<table id="groups"></table>
<h4>新增 / 修改</h4>
<form onsubmit="cc.post('platform/cc/sysgroup/saveOrUpdateSysGroups', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load(); });return false;">
    ID <input name="id" placeholder="新增时留空"> 名称 <input name="groupName" onchange="cc.post('platform/cc/sysgroup/checkGroupNameValid', {groupName: this.value})">
    描述 <input name="groupDesc"> 排序 <input name="orderBy" size="3"> 有效 <input name="validFlag" value="1" size="2">
    语言 <input name="sysLanguageCode" placeholder="空为当前语言" size="8"> <button>保存</button>
</form>
<form onsubmit="cc.postBody('platform/cc/sysgroup/deleteSysGroups', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); load(); });return false;">
    删除用户组ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<h4>多语言名称</h4>
<form onsubmit="tl(this.id.value);return false;">用户组ID <input name="id"> <button>查看</button></form>
<table id="tls"></table>
<form onsubmit="cc.post('platform/cc/sysgroup/deleteSysGroupTl', cc.form(this));return false;">删除名称ID（逗号分隔） <input name="ids"> <button>删除</button></form>
<form onsubmit="cc.post('platform/cc/sysgroup/deleteSysGroupTlAll', cc.form(this));return false;">删除用户组的全部名称：用户组ID <input name="ids"> <button>删除</button></form>
<h4>组内用户</h4>
<form onsubmit="users(this.groupId.value);return false;">用户组ID <input name="groupId"> <button>查看</button></form>
组内用户 <table id="inGroup"></table>
不在组内的用户 <table id="outGroup"></table>
<form onsubmit="cc.post('platform/cc/sysgroup/saveUserGroup', {groupId: this.groupId.value, datas: JSON.stringify([{id: this.userId.value}])});return false;">
    加入：用户组ID <input name="groupId"> 用户ID <input name="userId"> <button>加入</button>
</form>
<form onsubmit="cc.post('platform/cc/sysgroup/saveUserGroupByIDs', cc.form(this));return false;">
    批量加入：用户组ID <input name="groupId"> 用户ID（逗号分隔） <input name="ids"> <button>加入</button>
</form>
<form onsubmit="cc.post('platform/cc/sysgroup/deleteUserGroup', {groupId: this.groupId.value, datas: JSON.stringify(this.ids.value.split(',').map(function (id) { return {id: id}; }))});return false;">
    移出：用户组ID <input name="groupId"> 用户ID（逗号分隔） <input name="ids"> <button>移出</button>
</form>
<pre id="result"></pre>
<script>
function load() {
    var f = cc.form(document.forms[0]);
    cc.get('platform/cc/sysgroup/getSysGroupListByPage', {searchName: f.searchName, validFlag: f.validFlag, pageNo: 1, pageSize: 50}, function (r) { cc.table('groups', r.rows); });
}
function tl(id) { cc.get('platform/cc/sysgroup/getSysGroupTlByParentId', {id: id}, function (r) { cc.table('tls', r.rows); }); }
function users(id) {
    cc.get('platform/cc/sysgroup/getUerListByConditionAndPage', {groupId: id, page: 1, rows: 50}, function (r) { cc.table('inGroup', r.rows); });
    cc.get('platform/cc/sysgroup/getUserListByPage/' + id, {page: 1, rows: 50}, function (r) { cc.table('outGroup', r.rows); });
}
load();
</script>
</body></html>
