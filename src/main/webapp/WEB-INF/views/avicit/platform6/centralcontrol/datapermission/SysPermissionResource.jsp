<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>数据权限资源</title></head>
<body>
<h3>数据权限资源</h3>
<form onsubmit="tree(this.appId.value);return false;">应用ID <input name="appId" value="1"> <button>菜单树</button></form>
<form onsubmit="cc.get('platform/cc/permissiontree/searchMemu', {search_text: this.text.value, appid: this.appId.value}, showTree);return false;">
    搜索菜单 <input name="text"> 应用ID <input name="appId" value="1"> <button>搜索</button>
</form>
<div id="tree"></div>
<h4>菜单 <span id="menuId"></span> 的资源</h4>
<button onclick="cc.post('platform/cc/permissiontree/refreshResource', {id: menuId}, function (t) { cc.show(t); load(); })">刷新资源</button>
<form onsubmit="cc.post('platform/cc/permissiontree/refreshResource/' + this.appId.value, {id: menuId}, function (t) { cc.show(t); load(); });return false;">
    按应用刷新：应用ID <input name="appId" value="1"> <button>刷新</button>
</form>
<table id="dgSysPermissionResource" class="datagrid" title="数据权限资源"></table>
<h4>资源的授权</h4>
<form onsubmit="cc.get('platform/cc/permissiontree/listAccess', {id: this.id.value}, function (r) { cc.table('access', r.data); });return false;">
    资源ID <input name="id"> <button>查看授权</button>
</form>
<table id="access"></table>
<h4>保存资源（data、accessdata 为JSON）</h4>
<form onsubmit="cc.post('platform/cc/permissionresource/saveResource', cc.form(this), function (t) { cc.show(t); load(); });return false;">
    data <input name="data" size="60" placeholder='{"parentId":"m06","name":"用户列表","datagrid":"dgSysUser"}'>
    accessdata <input name="accessdata" size="40" value="[]"><br>
    预置SQL <input name="presql" size="60"> 密级控制 <input type="checkbox" name="secret" value="checked"> <button>保存</button>
</form>
<form onsubmit="cc.post('platform/cc/permissionresource/check', {sql: this.sql.value});return false;">
    校验SQL <input name="sql" size="60"> <button>校验</button>
</form>
<form onsubmit="cc.post('platform/cc/permissionresource/deleteResource', {ids: this.ids.value}, function (t) { cc.show(t); load(); });return false;">
    删除资源ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<button onclick="cc.post('platform/cc/permissionresource/reLoadCache', {})">重新加载缓存</button>
<a href="platform/cc/sysmenu/sysmenuinfo">菜单管理</a>
<pre id="result"></pre>
<script>
var menuId = '';
function showTree(r) {
    function ul(nodes) {
        return '<ul>' + (nodes || []).map(function (n) {
            return '<li><a href="#" onclick="menuId=\'' + n.id + '\';load();return false;">' + n.text + '</a>'
                + (n.state === 'closed' ? ' <a href="#" onclick="sub(this, \'' + n.id + '\');return false;">[+]</a>' : '')
                + ul(n.children) + '</li>';
        }).join('') + '</ul>';
    }
    document.getElementById('tree').innerHTML = ul(r.data);
}
function sub(a, id) {
    cc.get('platform/cc/permissiontree/listMemuTreeById', {id: id, appId: document.forms[0].appId.value}, function (r) {
        a.outerHTML = (r.data || []).map(function (n) { return '<br>' + n.text + ' (' + n.id + ')'; }).join('');
    });
}
function tree(appId) { cc.get('platform/cc/permissiontree/listMemuTreeById', {appId: appId}, showTree); }
function load() {
    document.getElementById('menuId').textContent = menuId;
    cc.get('platform/cc/permissiontree/listResource', {id: menuId}, function (r) { cc.table('dgSysPermissionResource', r.data); });
}
tree('1');
</script>
</body></html>
