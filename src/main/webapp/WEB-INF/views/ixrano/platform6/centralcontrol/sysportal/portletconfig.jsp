<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>门户配置</title></head>
<body>
<h3>门户配置</h3>
<form onsubmit="load(this.appId.value);return false;">应用ID <input name="appId" value="1"> <button>查询</button>
    <a href="platform/cc/sysportal/operation/add/null">新增</a></form>
<table id="configs"></table>
<form onsubmit="location.href = 'platform/cc/sysportal/operation/edit/' + this.id.value;return false;">修改：配置ID <input name="id"> <button>打开</button></form>
<form onsubmit="location.href = 'platform/cc/sysportal/portletMenu/' + this.id.value;return false;">门户菜单：配置ID <input name="id"> <button>打开</button></form>
<form onsubmit="cc.postBody('platform/cc/sysportal/delte', JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); load('1'); });return false;">
    删除ID（逗号分隔） <input name="ids"> <button>删除</button></form>
<h4>首页门户</h4>
<form onsubmit="cc.get('platform/cc/sysportal/getIndexPortletList/' + this.isadmin.value, {appId: this.appId.value}, function (r) { cc.table('portlets', r.portletList); });return false;">
    应用ID <input name="appId" value="1"> 管理员 <select name="isadmin"><option>true</option><option>false</option></select> <button>可选Portlet</button></form>
<table id="portlets"></table>
<form onsubmit="cc.post('platform/cc/sysportal/saveIndexPortlet', Object.assign({isgloable: 'true'}, cc.form(this)));return false;">
    配置ID <input name="sysPortletConfigId"> Portlet（行;菜单ID;位置@…） <input name="portlet"> <button>保存首页Portlet</button></form>
<form onsubmit="cc.get('platform/cc/sysportal/getPortletConfig', Object.assign({isgloable: 'true'}, cc.form(this)), function (r) { document.getElementById('layouts').innerHTML = r.layoutContent; });return false;">
    配置ID <input name="sysPortletConfigId"> 布局 <input name="layoutTemplateName" value="layout1.xml"> <button>布局</button></form>
<div id="layouts"></div>
<form onsubmit="cc.post('platform/cc/sysportal/saveIndexLayout', Object.assign({isgloable: 'true'}, cc.form(this)));return false;">
    配置ID <input name="sysPortletConfigId"> 布局 <input name="layoutKey" value="layout2.xml"> <button>保存布局</button></form>
<form onsubmit="cc.get('platform/cc/sysportal/getIndexPortlet', Object.assign({isgloable: 'true', baseUrl: ''}, cc.form(this)), function (r) { cc.show(JSON.stringify(r)); });return false;">
    配置ID <input name="sysPortletConfigId"> <button>首页门户</button></form>
<form onsubmit="cc.get('platform/cc/sysportal/getPortletInfo', Object.assign({baseUrl: ''}, cc.form(this)), function (r) { cc.show(JSON.stringify(r)); });return false;">
    菜单ID <input name="portletId"> 位置 <input name="xy" value="1"> <button>Portlet信息</button></form>
<pre id="result"></pre>
<script>
function load(appId) { cc.get('platform/cc/sysportal/getData', {appId: appId}, function (r) { cc.table('configs', r.rows); }); }
load('1');
</script>
</body></html>
