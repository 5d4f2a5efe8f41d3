<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><%@ include file="/WEB-INF/views/include/head.jsp" %><title>多语言名称</title></head>
<body>
<h3>${display}：各语言的名称</h3>
<table id="rows"></table>
<form onsubmit="cc.post('platform/${url}save', {datas: JSON.stringify([cc.form(this)])}, function (t) { cc.show(t); load(); });return false;">
    ID <input name="id" placeholder="该语言尚无名称时留空"> 语言编码 <input name="sysLanguageCode" placeholder="如 en_US"> ${display} <input name="${name}">
    描述 <input name="description"> <button>保存</button>
</form>
<pre id="result"></pre>
<script>
function load() { cc.get('platform/${url}getAllLanguage', null, function (r) { cc.table('rows', r.rows); }); }
load();
</script>
</body></html>
