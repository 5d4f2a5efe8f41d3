<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>数据字典层级</title></head>
<body>
<h3>数据字典层级</h3>
<form id="q" onsubmit="load();return false;">应用ID <input name="appid" value="1"> 展开层数 <input name="level" value="2" size="2"> <button>显示</button>
    <a href="platform/${url}Add/-1">新增顶层节点</a></form>
<ul id="tree"></ul>
<form onsubmit="location.href='platform/${url}Add/' + this.id.value;return false;">节点ID <input name="id"> <button>新增下级</button>
    <button type="button" onclick="location.href='platform/${url}Edit/' + this.form.id.value">修改</button>
    <button type="button" onclick="cc.postBody('platform/${url}delete', JSON.stringify(this.form.id.value.split(',')), function (t) { cc.show(t); load(); })">删除</button>
    <button type="button" onclick="cc.get('platform/cc/lookupHiberarchy/searchNextlookuptype/' + this.form.id.value, null, function (r) { cc.table('found', r.sysLookupHiberarchyDTOs); })">直属下级</button></form>
<form onsubmit="cc.get('platform/cc/lookupHiberarchy/searchTopLookupType/' + this.code.value, null, function (r) { cc.table('found', r.sysLookupHiberarchyDTOs); });return false;">编码 <input name="code"> <button>查完整层级</button>
    <button type="button" onclick="cc.post('platform/${url}searchlookuptype/' + this.form.code.value, {}, cc.show)">编码是否已存在</button></form>
<table id="found"></table>
<pre id="result"></pre>
<script>
var q = document.getElementById('q');
function html(nodes) {
    return (nodes || []).map(function (n) {
        return '<li>' + n.text + ' [' + n.attributes.lookupType + '] id=' + n.id
            + (n.state === 'closed' ? ' <a href="#" onclick="expand(this, \'' + n.id + '\');return false;">展开</a>' : '')
            + '<ul>' + html(n.children) + '</ul></li>';
    }).join('');
}
function load() { cc.get('platform/${url}gettree/' + q.level.value + '/' + q.appid.value, null, function (r) { document.getElementById('tree').innerHTML = html(r); }); }
function expand(a, id) { cc.get('platform/${url}gettree/1/' + q.appid.value, {id: id}, function (r) { a.nextSibling.innerHTML = html(r); a.remove(); }); }
load();
</script>
</body></html>
