<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>菜单访问权限</title></head>
<body>
<h3>菜单访问权限</h3>
<p>选择授权对象：<a href="platform/cc/menuaccesscontrol/toAddUserJsp">用户</a> <a href="platform/cc/menuaccesscontrol/toAddRoleJsp">角色</a>
    <a href="platform/cc/menuaccesscontrol/toAddGroupJsp">用户组</a> <a href="platform/cc/menuaccesscontrol/toAddPositionJsp">岗位</a></p>
<form id="target" onsubmit="menus();return false;">
    应用ID <input name="appId" value="1"> 对象类型 <input name="targetType" value="R" size="2"> 对象ID <input name="targetId"> 父菜单ID <input name="id" value="-1"> <button>菜单授权情况</button>
</form>
<table id="menus"></table>
<form onsubmit="auth('saveSingleSetAuth', this);return false;">
    菜单ID <input name="menuId"> 操作 <select name="operType"><option value="1">授权</option><option value="0">取消</option></select>
    <button domainObject="menuAuthManager_button_single" permissionDes="单个授权">单个授权</button>
    <button formaction="#" onclick="auth('saveBatchSetAuth', this.form);return false;" domainObject="menuAuthManager_button_batch" permissionDes="批量授权">含下级菜单授权</button>
</form>
<h4>页面组件（菜单ID即页面资源ID）</h4>
<form onsubmit="comps(this.menuId.value);return false;">菜单ID <input name="menuId"> <button>组件列表</button>
    <button onclick="cc.post('platform/cc/componentmanager/refreshComponent4Page', {resourceId: this.form.menuId.value, appId: document.forms.target.appId.value}, function (t) { cc.show(t); comps(document.forms[2].menuId.value); });return false;">刷新页面组件</button>
    <button onclick="cc.post('platform/cc/componentmanager/refreshComponentAuthority/' + document.forms.target.appId.value, {});return false;">刷新组件权限</button>
</form>
<table id="comps"></table>
<form onsubmit="cc.post('platform/cc/componentmanager/save/' + this.parentId.value, {datas: JSON.stringify([{id: this.id.value, key: this.key.value, name: this.name.value, sysApplicationId: document.forms.target.appId.value}])}, function (t) { cc.show(t); comps(document.forms[2].menuId.value); });return false;">
    保存组件：页面ID <input name="parentId"> ID <input name="id" placeholder="新增时留空"> 编码 <input name="key"> 名称 <input name="name"> <button>保存</button>
</form>
<form onsubmit="cc.post('platform/cc/componentmanager/deleteComponentResources', {deleteIds: this.ids.value}, cc.show);return false;">
    删除组件ID（逗号分隔） <input name="ids"> <button>删除</button>
</form>
<form onsubmit="var t = cc.form(document.forms.target); cc.post('platform/cc/componentmanager/updateComponentResourceAuth', {resourceIds: this.resourceIds.value, accessControlIds: this.accessControlIds.value, readStatus: this.readStatus.value, writeStatus: this.writeStatus.value, targetType: t.targetType, targetId: t.targetId, appId: t.appId}, cc.show);return false;">
    组件授权：组件ID <input name="resourceIds"> 或授权ID <input name="accessControlIds"> 读 <input name="readStatus" value="1" size="3"> 写 <input name="writeStatus" value="1" size="3">（del 为删除） <button>授权</button>
</form>
<form onsubmit="var t = cc.form(document.forms.target); cc.get('platform/cc/componentmanager/findComponentResources', {urlId: this.urlId.value, targetType: t.targetType, targetId: t.targetId, appId: t.appId}, function (r) { cc.table('granted', r.rows); });return false;">
    对象在页面 <input name="urlId"> 上的组件授权 <button>查看</button>
</form>
<table id="granted"></table>
<pre id="result"></pre>
<script>
function menus() { cc.get('platform/cc/componentmanager/getSysMenusByParentId', cc.form(document.forms.target), function (r) { cc.table('menus', r.rows); }); }
function auth(handler, f) {
    var t = cc.form(document.forms.target);
    cc.post('platform/cc/componentmanager/' + handler, {targetType: t.targetType, targerId: t.targetId, appId: t.appId, menuId: f.menuId.value, operType: f.operType.value}, function (x) { cc.show(x); menus(); });
}
function comps(menuId) { cc.get('platform/cc/componentmanager/getComponentListByPage', {currentMenuId: menuId, page: 1, rows: 50}, function (r) { cc.table('comps', r.rows); }); }
</script>
</body></html>
