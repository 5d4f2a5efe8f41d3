<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>系统代码管理</title></head>
<body>
<h3>系统代码管理</h3>
<form id="q" onsubmit="load();return false;">
    应用ID（-11 为公有数据） <input name="appid" value="1"> 类型编码 <input name="filter-LIKE-LOOKUP_TYPE">
    类型名称 <input name="filter-LIKE-LOOKUP_TYPE_NAME"> 页 <input name="pageNo" value="1" size="3"> 每页 <input name="pageSize" value="10" size="3">
    <button>查询</button>
    <a href="#" onclick="location.href='${url}/' + q.appid.value + '/operation/Add/null';return false;">新增类型</a>
</form>
<p>共 <span id="total"></span> 条</p>
<table id="types"></table>
<form onsubmit="go(this, 'Edit');return false;">类型ID <input name="id"> <button>修改</button>
    <button type="button" onclick="cc.postBody('platform/cc/syslookup/operation/lookuptype/delete', JSON.stringify(this.form.id.value.split(',')), function (t) { cc.show(t); load(); })">删除（逗号分隔）</button>
    <button type="button" onclick="go(this.form, 'chooseLanguage/1')">多语言名称</button>
    <button type="button" onclick="values(this.form.id.value)">代码值</button></form>
<h4>代码值</h4>
<table id="values"></table>
<form onsubmit="var v = cc.form(this); cc.post('${url}/operation/saveSysLookup/' + pid, {datas: JSON.stringify([v])}, function (t) { cc.show(t); values(pid); });return false;">
    ID <input name="id" placeholder="新增时留空"> 代码值 <input name="lookupCode"> 名称 <input name="lookupName"> 顺序 <input name="displayOrder" size="3">
    有效标识 <select name="validFlag"><c:forEach items="${validFlag}" var="f"><option value="${f.lookupCode}">${f.lookupName}</option></c:forEach></select> <button>保存代码值</button>
</form>
<form onsubmit="cc.postBody('platform/cc/syslookup/operation/lookup/delete/' + pid, JSON.stringify(this.ids.value.split(',')), function (t) { cc.show(t); values(pid); });return false;">
    代码值ID（逗号分隔） <input name="ids"> <button>删除代码值</button>
    <button type="button" onclick="go({id: {value: this.form.ids.value}}, 'chooseLanguage/2')">多语言名称</button></form>
<pre id="result"></pre>
<script>
var q = document.getElementById('q'), pid = '';
function load() {
    var f = cc.form(q), param = {};
    Object.keys(f).forEach(function (k) { if (k.indexOf('filter-') === 0 && f[k]) param[k] = f[k]; });
    cc.get('${url}/' + f.appid + '/allSysLookupType', {pageNo: f.pageNo, pageSize: f.pageSize, param: JSON.stringify(param)},
        function (r) { document.getElementById('total').textContent = r.total; cc.table('types', r.rows); });
}
function values(id) { pid = id; cc.get('${subUrl}/' + id, null, function (r) { cc.table('values', r.rows); }); }
function go(f, op) { location.href = '${url}/' + q.appid.value + '/' + (op.indexOf('choose') === 0 ? op : 'operation/' + op) + '/' + f.id.value; }
load();
</script>
</body></html>
