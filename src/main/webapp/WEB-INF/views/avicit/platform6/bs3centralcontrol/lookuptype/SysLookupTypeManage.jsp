<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>通用代码管理</title></head>
<body>
<h3>通用代码管理</h3>
<form id="q" onsubmit="load();return false;">
    应用ID（-11 为公有数据） <input name="appid" value="1"> 类型编码 <input name="lookupType"> 类型名称 <input name="lookupTypeName">
    关键字 <input name="keyWord"> 页 <input name="page" value="1" size="3"> 每页 <input name="rows" value="10" size="3"> <button>查询</button>
    <a href="platform/${url}Add/null">新增类型</a> <a href="#" onclick="location.href='platform/${url}importManage?appid=' + q.appid.value;return false;">导入</a>
</form>
<p>共 <span id="records"></span> 条</p>
<table id="types"></table>
<form onsubmit="location.href='platform/${url}Edit/' + this.id.value;return false;">类型ID <input name="id"> <button>修改</button>
    <button type="button" onclick="cc.postBody('platform/${url}delete', ids(this.form), function (t) { cc.show(t); load(); })">删除（逗号分隔）</button>
    <button type="button" onclick="location.href='platform/${url}export?ids=' + encodeURIComponent(ids(this.form))">导出</button>
    <button type="button" onclick="location.href='platform/${url}chooseLanguage/1/' + this.form.id.value">多语言名称</button>
    <button type="button" onclick="values(this.form.id.value)">代码值</button></form>
<h4>代码值</h4>
<table id="values"></table>
<form onsubmit="var v = cc.form(this); cc.post('platform/${surl}save', {data: JSON.stringify([v]), typeid: pid}, function (t) { cc.show(t); values(pid); });return false;">
    ID <input name="id" placeholder="新增时留空"> 代码值 <input name="lookupCode"> 名称 <input name="lookupName"> 顺序 <input name="displayOrder" size="3">
    有效标识 <input name="validFlag" value="1" size="2"> <button>保存代码值</button>
</form>
<form onsubmit="cc.postBody('platform/${surl}delete', ids(this), function (t) { cc.show(t); values(pid); });return false;">
    代码值ID（逗号分隔） <input name="id"> <button>删除代码值</button>
    <button type="button" onclick="location.href='platform/${url}chooseLanguage/2/' + this.form.id.value">多语言名称</button></form>
<pre id="result"></pre>
<script>
var q = document.getElementById('q'), pid = '';
function ids(f) { return JSON.stringify(f.id.value.split(',')); }
function load() {
    var f = cc.form(q), p = {appid: f.appid, page: f.page, rows: f.rows};
    if (f.keyWord) p.keyWord = JSON.stringify({lookupType: f.keyWord, lookupTypeName: f.keyWord});
    else p.param = JSON.stringify({lookupType: f.lookupType, lookupTypeName: f.lookupTypeName});
    cc.get('platform/${url}getSysLookupTypesByPage', p, function (r) { document.getElementById('records').textContent = r.records; cc.table('types', r.rows); });
}
function values(id) { pid = id; cc.post('platform/${surl}getSysLookup', {pid: id, page: 1, rows: 100}, function (t) { cc.table('values', JSON.parse(t).rows); }); }
load();
</script>
</body></html>
